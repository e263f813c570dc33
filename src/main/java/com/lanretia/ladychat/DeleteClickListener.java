/*
 * Click handler for the delete dialog's request text. It broadcasts the delete for its stored
 * position first, then closes the dialog.
 */
package com.lanretia.ladychat;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final DeleteDialog owner;
    final int position;

    DeleteClickListener(DeleteDialog owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    public void onClick(View view) {
        owner.sendDeleteBroadcast(this.position);
        owner.dismiss();
    }
}
