package app.viewmodel;

import android.app.Application;

import androidx.lifecycle.LiveData;

import c.r.a;

import app.data.entry.NamedOrder;
import app.data.repository.EntryModeRepository;

import java.util.List;

public class CategoryViewModel extends a {
    public EntryModeRepository repository;
    public LiveData<List<NamedOrder>> categories;

    public CategoryViewModel(Application application) {
        super(application);
        repository = new EntryModeRepository(application);
        // categories is the repository's own LiveData instance, so observers see whatever the
        // repository publishes.
        categories = repository.modes;
    }

    public void insertCategory(NamedOrder mode) {
        new EntryModeRepository.InsertEntryModeTask(repository.dao).execute(mode);

    }
}
