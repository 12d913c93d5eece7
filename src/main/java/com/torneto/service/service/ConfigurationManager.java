/*
 * Fetches the service URL configuration from the server on a background thread. The thread starts
 * at construction and retries every ten seconds until one fetch succeeds. Each attempt sends a
 * query request, parses the JSON reply into a Configuartion, appends the user id to the front-page
 * address, stores the result and emits a ConfigurationEvent. Before the first success the field
 * holds a new Configuartion whose URLs are all null.
 */
package com.torneto.service.service;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.torneto.service.SDKSPManager;
import com.torneto.service.net.ServerClient;
import com.torneto.service.net.msg.MPlanetMessage;
import com.torneto.service.net.msg.server.QueryConfigurationReq;
import com.torneto.service.net.msg.server.QueryConfigurationRsp;
import com.torneto.service.service.event.ConfigurationEvent;

/**
 * 配置管理器，管理界面调用的服务Activity, 分享，充值等。
 *
 */
public class ConfigurationManager {

    /**
     * Volatile so that a configuration stored by the worker thread is seen by callers reading on
     * other threads.
     */
    private volatile Configuartion configuartion = new Configuartion();

    /**
     * Only the worker clears this, after its first successful fetch, which ends its loop.
     */
    private volatile boolean isRunning = true;
    private MaintainThread maintainThread = new MaintainThread();

    public ConfigurationManager() {
        start();
    }

    
    public Configuartion getConfiguartion() {
        return configuartion;
    }

    public void setConfiguartion(Configuartion configuartion) {
        this.configuartion = configuartion;
    }

    private void start() {
        isRunning = true;
        if (!maintainThread.isAlive()) {
            maintainThread.start();
        }
    }

    private boolean checkConfiguration() {
        boolean ret = false;
        Service service = Service.getInstance();
        ServerClient serverClient = service.getServerClient();
        MPlanetMessage rsp = serverClient.sendRequest(new QueryConfigurationReq());
        // Any other reply type, or null, counts as a failure and leaves the current configuration
        // unchanged.
        if (rsp instanceof QueryConfigurationRsp) {
            QueryConfigurationRsp getRsp = (QueryConfigurationRsp)rsp;
            Gson gson = new Gson();
            try {
                Configuartion configuartion = gson.fromJson(getRsp.getJson(), Configuartion.class);
                if (configuartion != null) {
                	// Example: a fetched address of /show with user name u1 becomes
                	// /show?user_id=u1.
                	String url = configuartion.getAppShowURL() + "?user_id=" + SDKSPManager.getUserName();
                	configuartion.setAppshowURL(url);
                	setConfiguartion(configuartion);
                    // Emitted only after the new configuration is stored, so handlers that call
                    // getConfiguartion see the new URLs.
                    service.emitServiceEvent(new ConfigurationEvent());
                    ret = true;
                }
            } catch (JsonSyntaxException je) {
                je.printStackTrace();
            }
        }
        return ret;
    }

    class MaintainThread extends Thread {

        @Override
        public void run() {
            // Retry every 10 seconds until the configuration has been fetched once
            while (isRunning) {
                if (checkConfiguration()) {
                    isRunning = false;
                    break;
                }
                // An interrupt is caught and the loop goes on, so only a successful fetch ends the
                // thread.
                try {
                    Thread.sleep(10000L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
