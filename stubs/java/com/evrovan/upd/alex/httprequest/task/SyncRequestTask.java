// Stand-in for com.evrovan.upd.alex.httprequest.task.SyncRequestTask (outside code not served by any registry).
package com.evrovan.upd.alex.httprequest.task;

public class SyncRequestTask {
}
