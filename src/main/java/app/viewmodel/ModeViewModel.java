/*
 * Holds one EntryModeRepository, exposes its modes LiveData under two field names, and forwards
 * inserts to the repository's task on the same DAO.
 */
package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;

import androidx.lifecycle.AndroidViewModel;

import app.data.entry.NamedOrder;
import app.data.repository.EntryModeRepository;

import java.util.List;

public class ModeViewModel extends AndroidViewModel {
    public EntryModeRepository repository;
    public LiveData<List<NamedOrder>> categories;
    // The same list under the name the mode screen reads it by.
    public LiveData<List<NamedOrder>> allModes;

    public ModeViewModel(Application application) {
        super(application);
        repository = new EntryModeRepository(application);
        categories = repository.modes;
        allModes = categories;
    }

    /**
     * Inserts the given NamedOrder through the mode repository's insert task; no category
     * repository is involved.
     */
    public void insertCategory(NamedOrder mode) {
        new EntryModeRepository.InsertEntryModeTask(repository.dao).execute(mode);

    }
}
