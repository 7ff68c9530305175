/*
 * Callbacks for an asynchronous request: one at start, one with its result.
 */
package com.example.sonpham.devteamuserlibrary.MyInterface;

public interface ListenerAsyncRequestDevTeam {
    public void onStartAsync();

    public void onFinishAsync(String result);
}
