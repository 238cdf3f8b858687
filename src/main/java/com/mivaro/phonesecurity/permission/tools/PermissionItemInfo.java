package com.mivaro.phonesecurity.permission.tools;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * One permission group shown in the list: icon, name, description and the packages found
 * requesting any of its permissions.
 */
public class PermissionItemInfo implements Parcelable {

    /** The icon res. */
    private int iconRes;
    
    /** The name. */
    private String name;
    
    /** The description. */
    private String description; 
    
    /** The permissions. */
    private String[] permissions;
    
    /** The packages. */
    private List<String> packages = new ArrayList<String>();

    /**
     * Instantiates a new default perm item.
     *
     * @param iconRes the icon res
     * @param name the name
     * @param description the description
     * @param permissions the permissions
     */
    public PermissionItemInfo(int iconRes, String name, String description, String[] permissions) {
        this.iconRes = iconRes;
        this.name = name;
        this.description = description;
        // permissions may be null, as for the notification item; counting then skips the item.
        this.permissions = permissions;
    }

    /**
     * Gets the icon res.
     *
     * @return the iconRes
     */
    public final int getIconRes() {
        return iconRes;
    }

    /**
     * Sets the description.
     *
     * @param description the description to set
     */
    public final void setDescription(String description) {
        this.description = description;
    }

    /**
     * Gets the name.
     *
     * @return the name
     */
    public final String getName() {
        return name;
    }

    /**
     * Adds the package.
     *
     * @param packageName the package name
     */
    public final void addPackage(String packageName) {
        // Keeps packages free of empty names and duplicates, so getPackages().size() counts
        // distinct apps.
        if (!TextUtils.isEmpty(packageName) && !packages.contains(packageName)) {
            packages.add(packageName);
        }
    }

    /**
     * Gets the description.
     *
     * @return the description
     */
    public final String getDescription() {
        return description;
    }

    /**
     * Gets the permissions.
     *
     * @return the permissions
     */
    public final String[] getPermissions() {
        return permissions;
    }

    /**
     * Gets the packages.
     *
     * @return the packages
     */
    public final List<String> getPackages() {
        // Returns the live list held by this item.
        return packages;
    }
    
    public static final Parcelable.Creator CREATOR = new PermissionItemInfoCreator();

    /**
     * Fields must be read in the same order writeToParcel writes them; packages is already an
     * empty list here, so readStringList fills it.
     */
    PermissionItemInfo(Parcel in) {  
        iconRes = in.readInt();
        name = in.readString();
        description = in.readString();
        permissions = in.readStringArray();
        in.readStringList(packages);
    }
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flag) {
		out.writeInt(iconRes);
        out.writeString(name);
        out.writeString(description);
        out.writeStringArray(permissions);
        out.writeStringList(packages);
	}
}
