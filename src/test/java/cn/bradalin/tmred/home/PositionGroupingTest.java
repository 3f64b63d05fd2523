/*
 * Exercises UndirectedGraph's grouping, and the shared PositionHistory's matching and still-centre
 * logic, directly without any screen. The graph tests add edges and compare the components as
 * ordered lists of vertex indices. The history tests feed it PositionBean fixes built by fix, then
 * read back the nearest match or the centre. The history is one shared instance, so the @After
 * hook resets it and no fix carries over into the next test.
 */
package cn.bradalin.tmred.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import cn.bradalin.tmred.bean.PositionBean;
import cn.bradalin.tmred.location.PositionHistory;
import cn.bradalin.tmred.location.UndirectedGraph;
import cn.bradalin.tmred.testing.StandInApplication;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * How positions are grouped: markers that overlap form one group (the graph's connected
 * components), and the phone's recent fixes settle on one still centre only when they lie within
 * 75 m of each other.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = StandInApplication.class)
public class PositionGroupingTest {

    @After
    public void forgetHistory() {
        PositionHistory.getInstance().reset();
    }

    @Test
    public void overlappingMarkersFormConnectedGroups() {
        // There are five vertices, 0 to 4. Edges 0-1 and 3-1 join 0, 1 and 3, and edge 2-4 joins 2
        // and 4. The expected result lists each group in ascending order, with groups ordered by
        // their smallest vertex.
        UndirectedGraph graph = new UndirectedGraph(5);
        graph.addEdge(0, 1);
        graph.addEdge(3, 1);
        graph.addEdge(2, 4);
        List<List<Integer>> groups = graph.connectedComponents();
        assertEquals(Arrays.asList(Arrays.asList(0, 1, 3), Arrays.asList(2, 4)), groups);
    }

    @Test
    public void markersJoinedThroughALargerNeighbourFormOneGroup() {
        // 0 and 1 each overlap 2 but not each other: all three are one group.
        UndirectedGraph graph = new UndirectedGraph(3);
        graph.addEdge(0, 2);
        graph.addEdge(1, 2);
        // Both edges end at 2, so 1 is reached from 0 only by going through 2, not by a direct
        // link.
        assertEquals(Arrays.asList(Arrays.asList(0, 1, 2)), graph.connectedComponents());
    }

    @Test
    public void watchFixFindsThePhoneFixWithinAMinuteBehindNewerOnes() {
        PositionHistory history = PositionHistory.getInstance();
        long now = System.currentTimeMillis();
        // The newer fix at now is 120000 ms from the watch's stamp, which is more than a minute,
        // so only this fix, 10000 ms away, can match. All three share coordinates, so time alone
        // decides. assertSame requires this very instance, not an equal copy.
        PositionBean near = fix(116.39700, 39.90900, now - 110000);
        history.addPosition(near);
        history.addPosition(fix(116.39700, 39.90900, now));
        // The watch's fix arrives two minutes late, 10 s before the phone's older fix.
        assertSame(near, history.findNearestPosition(fix(116.39700, 39.90900, now - 120000)));
    }

    @Test
    public void stillFixesSettleOnOneCentre() {
        PositionHistory history = PositionHistory.getInstance();
        long now = System.currentTimeMillis();
        // Fewer than four fixes give no centre.
        history.addPosition(fix(116.39700, 39.90900, now - 4000));
        history.addPosition(fix(116.39710, 39.90905, now - 3000));
        history.addPosition(fix(116.39705, 39.90895, now - 2000));
        assertNull(history.getStaticCenter());
        // The fourth fix brings the count to four. The expected centre latitude is this fix's own
        // 39.90902, not the mean 39.909005 of the four.
        history.addPosition(fix(116.39702, 39.90902, now - 1000));
        PositionBean centre = history.getStaticCenter();
        assertEquals("39.90902", centre.latitude);
        // A new fix 20 m away keeps the same centre.
        history.addPosition(fix(116.39720, 39.90905, now));
        // assertSame requires the earlier centre object itself to be kept, not a new bean at the
        // same place.
        assertSame(centre, history.getStaticCenter());
    }

    @Test
    public void scatteredFixesGiveNoCentre() {
        PositionHistory history = PositionHistory.getInstance();
        long now = System.currentTimeMillis();
        history.addPosition(fix(116.39700, 39.90900, now - 4000));
        history.addPosition(fix(116.39710, 39.90905, now - 3000));
        history.addPosition(fix(116.39705, 39.90895, now - 2000));
        // 0.002 degrees of latitude, about 220 m away.
        history.addPosition(fix(116.39702, 39.91100, now - 1000));
        // A single fix about 220 m out breaks the 75 m rule, so having four fixes is not enough on
        // its own.
        assertNull(history.getStaticCenter());
    }

    private static PositionBean fix(double longitude, double latitude, long stamp) {
        PositionBean bean = new PositionBean();
        // Coordinates are kept as strings made by String.valueOf, so 39.90902 reads back as
        // "39.90902", the form the centre assertion compares. The original fields copy the same
        // values.
        bean.longitude = String.valueOf(longitude);
        bean.latitude = String.valueOf(latitude);
        bean.longitudeOriginal = bean.longitude;
        bean.latitudeOriginal = bean.latitude;
        bean.stamp = stamp;
        bean.range = 30;
        return bean;
    }
}
