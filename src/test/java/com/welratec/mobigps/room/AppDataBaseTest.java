/*
 * Runs the shared Room database end to end in one test. Two LiveData observers record every
 * emission of the dashboard row and the history count. Rows are then written to all four tables on
 * a worker thread, and the test polls the observers until the writes show. The queue and part of
 * the history are deleted, then the singleton is reset and fetched again to show the remaining
 * rows persisted. Every DAO call goes through bg.
 */
package com.welratec.mobigps.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.welratec.mobigps.TestSupport;
import com.welratec.mobigps.room.dashboard.DashboardData;
import com.welratec.mobigps.room.gps.GpsData;
import com.welratec.mobigps.room.history.HistoryGpsData;
import com.welratec.mobigps.room.tempgpsdata.TempGPSData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The Room database the service, the dashboard and the history upload share. */
@RunWith(RobolectricTestRunner.class)
public class AppDataBaseTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    /**
     * A fresh database passes the schema check, each table is written and read through
     * its DAO as the jobs use it (LiveData on the main looper), and the file reopens with its rows.
     */
    @Test
    public void tablesWorkThroughDaosAndSurviveReopening() throws Exception {
        AppDataBase db = AppDataBase.getInstance(app);
        List<DashboardData> dashboard = new ArrayList<>();
        List<Integer> historyCount = new ArrayList<>();
        // Each observer appends every emitted value, so the last element is the current state.
        // observeForever needs no lifecycle owner.
        db.getDashboardDao().getLiveData().observeForever(dashboard::add);
        db.getHistoryGpsDao().getCount().observeForever(historyCount::add);
        // The first emission of each LiveData is its initial query. It is null because
        // dashboard_data has no row yet, and the history count is 0.
        TestSupport.waitUntil(() -> dashboard.size() == 1 && historyCount.size() == 1);
        assertNull(dashboard.get(0));
        assertEquals(0, (int) historyCount.get(0));

        DashboardData row = new DashboardData();
        row.setId(1);
        row.setSpeed(18);
        row.setAngel(270);
        row.setLatitude(52.52);
        GpsData queued = new GpsData();
        queued.setLiveData("$L,1;");
        queued.setHistoryData("$H,1;");
        HistoryGpsData kept = new HistoryGpsData();
        kept.setData("$H,2;");
        TempGPSData temp = new TempGPSData();
        temp.setLiveData("$L,3;");
        // The same GpsData object is inserted twice, and the same HistoryGpsData three times in
        // one list. The checks below expect 2 queue rows and a count of 3, so repeated inserts are
        // not collapsed. The block returns the temp insert's long result, the new row id, which is
        // 1 for the table's first row.
        assertEquals(1L, (long) bg(() -> {
            db.getDashboardDao().insert(row);
            db.getGpsDataDao().insert(queued);
            db.getGpsDataDao().insert(queued);
            db.getHistoryGpsDao().insert(new ArrayList<>(Arrays.asList(kept, kept, kept)));
            return db.getTempGpsDao().insert(temp);
        }));
        // LiveData can emit intermediate states while the writes land, so only the latest element
        // of each list is checked.
        TestSupport.waitUntil(() -> historyCount.get(historyCount.size() - 1) == 3
                && dashboard.get(dashboard.size() - 1) != null);
        DashboardData shown = dashboard.get(dashboard.size() - 1);
        assertEquals(18, shown.getSpeed());
        assertEquals(270, shown.getAngel());
        assertEquals(52.52, shown.getLatitude(), 1e-9);

        List<GpsData> queue = bg(() -> db.getGpsDataDao().getAll());
        assertEquals(2, queue.size());
        assertEquals("$H,1;", queue.get(1).getHistoryData());
        // delete returns the number of rows removed, 2 for the whole queue.
        assertEquals(2, (int) bg(() -> db.getGpsDataDao().delete(queue)));
        assertTrue(bg(() -> db.getGpsDataDao().getAll()).isEmpty());
        List<HistoryGpsData> history = bg(() -> db.getHistoryGpsDao().getAll());
        bg(() -> {
            // Deletes two of the three history rows, copying the subList into an ArrayList for the
            // DAO. The count observer must then settle on 1.
            db.getHistoryGpsDao().delete(new ArrayList<>(history.subList(0, 2)));
            return null;
        });
        TestSupport.waitUntil(() -> historyCount.get(historyCount.size() - 1) == 1);

        // After the reset, getInstance must hand back a new AppDataBase, so the reads below come
        // from a reopened database rather than the old object.
        TestSupport.reset();
        AppDataBase reopened = AppDataBase.getInstance(app);
        assertNotSame(db, reopened);
        // All three history rows carried $H,2;, so the one left holds it.
        assertEquals("$H,2;", bg(() -> reopened.getHistoryGpsDao().getAll()).get(0).getData());
        assertEquals(270, bg(() -> reopened.getDashboardDao().get()).getAngel());
        // temp_gps_data is read with raw SQL through query, and the caller must close the cursor.
        Cursor cursor = bg(() -> reopened.query("SELECT liveData FROM temp_gps_data", null));
        assertTrue(cursor.moveToFirst());
        assertEquals("$L,3;", cursor.getString(0));
        cursor.close();
    }

    /** Room refuses the main thread, which is the test's. */
    private static <T> T bg(Callable<T> call) throws Exception {
        // Runs the call on a new thread and blocks on get, so an exception from the call is
        // rethrown here wrapped in ExecutionException.
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        return task.get();
    }
}
