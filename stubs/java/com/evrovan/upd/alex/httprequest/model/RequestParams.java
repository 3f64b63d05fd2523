// Stand-in for com.evrovan.upd.alex.httprequest.model.RequestParams (outside code not served by any registry).
package com.evrovan.upd.alex.httprequest.model;

public class RequestParams {
}
