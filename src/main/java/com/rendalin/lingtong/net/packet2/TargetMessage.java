/*
 * Extends LongBaseMessage with one BinaryBlock field, tagged DefinitionOrder 1, that starts null
 * and has a getter and a setter.
 */
package com.rendalin.lingtong.net.packet2;

import com.rendalin.lingtong.net.model.BinaryBlock;
import com.rendalin.lingtong.net.util.DefinitionOrder;

public class TargetMessage extends LongBaseMessage{
	@DefinitionOrder(order=1)
	private BinaryBlock target;
	public TargetMessage() {
	}
	public BinaryBlock getTarget() {
		return target;
	}
	public void setTarget(BinaryBlock target) {
		this.target = target;
	}

}
