/*
 * Button drawn with a spinner background that opens a popup menu. initMenu builds a PopupMenu
 * anchored to this button from a menu resource, attaches the caller's item listener, and installs
 * a click listener that receives this button. Until initMenu runs, getPopupMenu returns null.
 */
package com.mivaro.phonesecurity.firewall;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Menu;
import android.widget.Button;
import android.widget.PopupMenu;

import com.mivaro.phonesecurity.R;

public class DropdownButton extends Button {
	
	PopupMenu popupMenu;
	
    public DropdownButton(Context context) {
        super(context);
        setBackgroundResource(R.drawable.spinner_default_holo_dark);
    }
    
    public DropdownButton(Context context, AttributeSet attr) {
        super(context, attr);
        setBackgroundResource(R.drawable.spinner_default_holo_dark);
    }

    public DropdownButton(Context context, AttributeSet attr, int style) {
    	super(context, attr, style);
        setBackgroundResource(R.drawable.spinner_default_holo_dark);
    }
    
    public final PopupMenu getPopupMenu(){
        return popupMenu;
   }
    
    /**
     * Each call builds a new PopupMenu, replacing the previous menu and its listener.
     */
    public final void initMenu(int menuId, PopupMenu.OnMenuItemClickListener miClickListener ){
    	popupMenu = new PopupMenu(this.getContext(), this); 	
    	Menu menu = popupMenu.getMenu();  	
    	popupMenu.getMenuInflater().inflate(menuId, menu);
    	popupMenu.setOnMenuItemClickListener(miClickListener);
    	
    	setOnClickListener(new DropdownItemClickListener(this));
    }
    
    public final void setLabel(String label){
        setText(label);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    }
    
}
