/*
 * Forwards every click on the view it is attached to straight to the owning fragment's overflow
 * menu, with no state of its own.
 */
package com.mivaro.phonesecurity.firewall;

import android.view.View;

final class ActionClickListener implements View.OnClickListener
{
	final BlackWhiteTabFragment owner;
    
    ActionClickListener(BlackWhiteTabFragment owner)
    {
        this.owner = owner;
    }
    
    @Override
    public final void onClick(View view)
    {
        owner.showOverflowMenu();
      
    }
}
