/*
 * Runnable that passes its fixed path to FileUtils.deletePath each time it runs.
 */
package cn.bradalin.tmred.utils;

final class DeleteTask implements Runnable {

    final String path;

    DeleteTask(String path){
        this.path = path;
    }

    @Override
    public void run() {
        FileUtils.deletePath(path);
    }
}
