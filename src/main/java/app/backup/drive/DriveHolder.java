/*
 * Bundles a Drive client, an Android Context used to locate the app data directory, and an
 * executor with a single worker thread, on which submitted tasks run one at a time in submission
 * order.
 */
package app.backup.drive;

import android.content.Context;

import com.google.api.services.drive.Drive;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class DriveHolder {

    public final Executor executor;
    public Context context;
    public final Drive drive;

    public DriveHolder(Drive driveService, Context context) {


        this.executor = Executors.newSingleThreadExecutor();
        this.drive = driveService;
        this.context = context;


    }

}
