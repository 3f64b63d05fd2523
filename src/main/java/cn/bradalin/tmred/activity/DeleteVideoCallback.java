/*
 * Handles the reply to deleting one video. On success it shows a toast, stores result[0] (which
 * must be a String) as the activity's storage usage, records the item as deleted and leaves the
 * page; failure does nothing.
 */
package cn.bradalin.tmred.activity;

import android.widget.Toast;

import cn.bradalin.tmred.dataManager.ResultCallback;
import cn.bradalin.tmred.dataManager.SharedDependencies;

class DeleteVideoCallback implements ResultCallback {
    
    final VideoDeleteDialogCallback owner;
    
    DeleteVideoCallback( VideoDeleteDialogCallback owner ) {
        this.owner = owner;
    }

    @Override
    public void onSuccess( Object... result ) {
        Toast.makeText( SharedDependencies.context, "删除视频成功", 
            Toast.LENGTH_SHORT ).show();
        owner.activity.storageUsed = (String) result[ 0 ];
        owner.activity.deletedItems.add( owner.videoItem );
        owner.activity.goBack();
    }

    @Override
    public void onFailure( Object... result ) {}
}
