/*
 * Carries a mode value and the id of the operator who set it, which Gson fills from the JSON keys
 * mode and operator_id through the SerializedName annotations.
 */
package cn.bradalin.tmred.bean;

import com.google.gson.annotations.SerializedName;

public class TcpTogglerBean extends BasePageDataBean {
	private static final long serialVersionUID = 1L;
	@SerializedName("mode")
	private int mode;
	@SerializedName("operator_id")
	private int operatorId;

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getOperatorId() {
		return operatorId;
	}

	public void setOperatorId(int operatorId) {
		this.operatorId = operatorId;
	}

}
