package com.rendalin.lingtong;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.rules.TestRule;
import org.junit.runner.Description;
import org.junit.runners.model.Statement;

/**
 * Every test's rule: an exception thrown on any background thread while the test runs fails it.
 * It takes the place of the CrashHandler that App.onCreate installed, which ends the JVM.
 */
public class BackgroundFailures implements TestRule {
    @Override
    public Statement apply(Statement base, Description description) {
        return new Statement() {
            @Override
            public void evaluate() throws Throwable {
                List<Throwable> thrown = new CopyOnWriteArrayList<>();
                Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> {
                    System.err.println("Exception in thread \"" + thread.getName() + "\" during " + description);
                    ex.printStackTrace();
                    thrown.add(ex);
                });
                try {
                    base.evaluate();
                } finally {
                    Thread.setDefaultUncaughtExceptionHandler(null);
                }
                if (!thrown.isEmpty()) {
                    throw new AssertionError("thrown on a background thread", thrown.get(0));
                }
            }
        };
    }
}
