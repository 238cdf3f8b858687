/*
 * Routes view clicks by id: only R.id.delete deletes the owner's selected rows, and clicks from
 * any other view are ignored.
 */
package com.mivaro.phonesecurity.firewall;

import android.view.View;

import com.mivaro.phonesecurity.R;

final class DeleteButtonListener implements View.OnClickListener
{
    final BlackWhiteTabFragment owner;
    
    DeleteButtonListener(BlackWhiteTabFragment owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(View view)
    {
        switch (view.getId())
        {
        case R.id.delete:
            owner.deleteSelected();
            break;
        default:
            break;
        }
    }
}
