/*
 * Adds nothing to LocalImageLoadCallback. It only passes the adapter and path to the parent
 * constructor, so both kinds of cell behave the same.
 */
package cn.bradalin.tmred.activity;

/**
 * Load of one cell of the publish grid, a picture already on the server: a picture that cannot be loaded shows the
 * photo placeholder while its path stays in the list (as LocalImageLoadCallback).
 */
class RemoteImageLoadCallback extends LocalImageLoadCallback {

    RemoteImageLoadCallback(PublishActivity.ImageGridAdapter adapter, String path) {
        super(adapter, path);
    }
}
