/*
 * Subclasses FileProvider unchanged, giving a distinct class to register as a content provider.
 */
package com.bradalix.accountmanagerplus.SideDrawer.GoogleBackup;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
