package com.renrovel.cztbkt;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.renrovel.cztbkt.columns.exercisedialog.classList;
import com.renrovel.cztbkt.columns.exercisedialog.classMain;
import com.renrovel.cztbkt.columns.exercisedialog.classUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClassTest {
    @Test
    public void smoke() throws Exception {
        MainActivity main = AppDriver.startToHome(false);
        classUnit units = (classUnit) AppDriver.openHomeColumn(main, "干货课堂");
        AppDriver.idleUntil(() -> units.gridView.getAdapter() != null, 10000);
        assertEquals(2, units.gridView.getAdapter().getCount());
        units.gridView.performItemClick(units.gridView.getAdapter().getView(0, null, units.gridView), 0, 0);
        classList list = (classList) AppDriver.waitForPage(main, "ClassList");
        AppDriver.idleUntil(() -> list.listView.getAdapter() != null, 10000);
        assertEquals(3, list.listView.getAdapter().getCount());
        list.listView.performItemClick(list.listView.getAdapter().getView(0, null, list.listView), 0, 0);
        classMain lesson = (classMain) AppDriver.waitForPage(main, "ClassMain");
        AppDriver.idleUntil(() -> lesson.slideListLoaded && lesson.exerciseListLoaded, 10000);
        AppDriver.screenshot(main.getWindow().getDecorView(), "class-main");
    }
}
