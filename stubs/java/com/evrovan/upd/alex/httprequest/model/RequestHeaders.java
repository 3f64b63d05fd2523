// Stand-in for com.evrovan.upd.alex.httprequest.model.RequestHeaders (outside code not served by any registry).
package com.evrovan.upd.alex.httprequest.model;

public class RequestHeaders {
}
