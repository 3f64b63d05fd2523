// Stand-in for com.evrovan.upd.alex.httprequest.task.AsyncRequestTask (outside code not served by any registry).
package com.evrovan.upd.alex.httprequest.task;

public class AsyncRequestTask {
}
