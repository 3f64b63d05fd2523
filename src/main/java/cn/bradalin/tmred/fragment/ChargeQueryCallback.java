/*
 * Handles the server's reply to a charge query sent from QueryChargeFragment. A reply with code
 * 200 copies the optional data.overtime value into the pending bean and passes the bean to
 * chargeService.startQuery. Any other code, or a transport failure, adds a type-2 failure entry to
 * the local query history, reloads the history list and cancels the service's query.
 */
package cn.bradalin.tmred.fragment;

import cn.bradalin.tmred.bean.QueryChargeBean;
import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.database.QueryChargeDao;

import org.json.JSONException;
import org.json.JSONObject;

class ChargeQueryCallback implements ResultCallback {
        private final QueryChargeFragment fragment;
        private final QueryChargeBean bean;
        /**
         * The query type passed on to the service call or copied into a failure record.
         */
        private final int queryType;

        ChargeQueryCallback(QueryChargeFragment fragment, QueryChargeBean bean, int queryType) {
            this.fragment = fragment;
            this.bean = bean;
            this.queryType = queryType;
        }

        @Override
        public void onSuccess(Object... results) {
            JSONObject json = (JSONObject) results[0];
            try {
                if (json.getInt("code") == 200) {
                    // Stays empty when the reply has no data object or no overtime field, so
                    // startQuery gets an empty string rather than null.
                    String overtime = "";
                    if (json.has("data")) {
                        JSONObject dataObj = null;
                        dataObj = json.getJSONObject("data");
                        if (dataObj.has("overtime")) {
                            overtime = dataObj.getString("overtime");
                        }
                    }
                    bean.overtime = overtime;
                    this.fragment.chargeService.startQuery(bean, queryType);
                } else {
                    // Failure entries use type 2 and take the server's message as content when one
                    // is present; without a message the content keeps the bean's default.
                    QueryChargeBean failBean = new QueryChargeBean();
                    failBean.babyId = this.fragment.userId;
                    failBean.userId = this.fragment.userInfo.getUserId();
                    failBean.type = 2;
                    failBean.queryType = queryType;
                    failBean.stamp = System.currentTimeMillis();
                    if (json.has("message")) {
                        failBean.content = json.getString("message");
                    }
                    QueryChargeDao.getInstance().insertQueryCharge(failBean);
                    this.fragment.loadChargeHistory();
                    this.fragment.chargeService.cancelQuery();
                }
            } catch (JSONException e) {
                // A missing code field, or a data value that is not an object, ends up here; then
                // nothing is recorded and the query is not cancelled.
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(Object... results) {
            QueryChargeBean failBean = new QueryChargeBean();
            failBean.babyId = this.fragment.userId;
            failBean.userId = this.fragment.userInfo.getUserId();
            failBean.type = 2;
            failBean.queryType = queryType;
            failBean.stamp = System.currentTimeMillis();
            // Same record as the non-200 branch, with fixed text saying the query command could
            // not be sent.
            failBean.content = "发送指令查询失败";
            QueryChargeDao.getInstance().insertQueryCharge(failBean);
            this.fragment.loadChargeHistory();
            this.fragment.chargeService.cancelQuery();
        }
    }
