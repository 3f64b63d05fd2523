/*
 * Wraps a call message: a type string beside data, which holds the caller's id, name and head URL,
 * sig, a call id, a source, a stamp and per-target responses. The three classes nest as non-static
 * inner classes. A TargetUserBean therefore needs a FaceTimeBean to be created, and that in turn
 * needs a FaceTimeTcpBean.
 */
package cn.bradalin.tmred.bean;

import java.util.List;

public class FaceTimeTcpBean extends BasePageDataBean {
	private static final long serialVersionUID = 1L;
	private String type;
	private FaceTimeBean data;

	public class FaceTimeBean extends BasePageDataBean {
		private static final long serialVersionUID = 1L;
		private long from_user_id;
		private String from_head_url;
		private String from_name;
		private String sig;
		/**
		 * Has no default list, so getResp returns null until setResp is called. Each entry pairs a
		 * target id with a stat string.
		 */
		private List<TargetUserBean> resp;
		private String call_id;
		private String source;
		private long stamp;

		/**
		 * Extends BasePageDataBean like its enclosing classes. Being an inner class, it keeps a
		 * reference to the FaceTimeBean that created it.
		 */
		public class TargetUserBean extends BasePageDataBean {
			private static final long serialVersionUID = 1L;
			private long to_id;
			private String stat;

			public long getTo_id() {
				return to_id;
			}

			public void setTo_id(long to_id) {
				this.to_id = to_id;
			}

			public String getStat() {
				return stat;
			}

			public void setStat(String stat) {
				this.stat = stat;
			}

		}

		public long getFrom_user_id() {
			return from_user_id;
		}

		public void setFrom_user_id(long from_user_id) {
			this.from_user_id = from_user_id;
		}

		public String getFrom_head_url() {
			return from_head_url;
		}

		public void setFrom_head_url(String from_head_url) {
			this.from_head_url = from_head_url;
		}

		public String getFrom_name() {
			return from_name;
		}

		public void setFrom_name(String from_name) {
			this.from_name = from_name;
		}

		public String getSig() {
			return sig;
		}

		public void setSig(String sig) {
			this.sig = sig;
		}

		public List<TargetUserBean> getResp() {
			return resp;
		}

		public void setResp(List<TargetUserBean> resp) {
			this.resp = resp;
		}

		public String getCall_id() {
			return call_id;
		}

		public void setCall_id(String call_id) {
			this.call_id = call_id;
		}

		public String getSource() {
			return source;
		}

		public void setSource(String source) {
			this.source = source;
		}

		public long getStamp() {
			return stamp;
		}

		public void setStamp(long stamp) {
			this.stamp = stamp;
		}

	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public FaceTimeBean getData() {
		return data;
	}

	public void setData(FaceTimeBean data) {
		this.data = data;
	}

}
