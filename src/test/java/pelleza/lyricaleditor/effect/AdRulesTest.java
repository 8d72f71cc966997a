package pelleza.lyricaleditor.effect;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import pelleza.lyricaleditor.effect.Retrofit.Video_Model;

/** The rules the home grid rests on: where ad rows go and how counts read. */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {
    static List<Video_Model> videos(int n) {
        List<Video_Model> list = new ArrayList<>();
        for (int i = 1; i <= n; i++) {
            Video_Model v = new Video_Model(0);
            v.setId("v" + i);
            list.add(v);
        }
        return list;
    }

    static String rows(List<Video_Model> list) {
        StringBuilder s = new StringBuilder();
        for (Video_Model v : list) s.append(v.getViewtype() == 1 ? "AD" : v.getId()).append(' ');
        return s.toString().trim();
    }

    @Test
    public void adRowsFollowItems8_15_22AndExistingRowsShiftThem() {
        List<Video_Model> wrapper = new ArrayList<>();
        App.insertAdsIntoList(videos(23), wrapper);
        assertEquals("v1 v2 v3 v4 v5 v6 v7 v8 AD v9 v10 v11 v12 v13 v14 v15 AD v16 v17 v18 v19 v20 v21 v22 AD v23",
                rows(wrapper));

        // pages appended one by one land the ads where one long list would have them
        List<Video_Model> paged = new ArrayList<>();
        App.insertAdsIntoList(videos(10), paged);
        App.insertAdsIntoList(videos(10), paged);
        assertEquals(22, paged.size());
        assertEquals("AD", rows(paged.subList(8, 9)));
        assertEquals("AD", rows(paged.subList(16, 17)));

        // rows already in the list count: three of them move the first ad after the fifth new item
        List<Video_Model> shifted = new ArrayList<>(videos(3));
        App.insertAdsIntoList(videos(6), shifted);
        assertEquals("v1 v2 v3 v1 v2 v3 v4 v5 AD v6", rows(shifted));

        List<Video_Model> few = new ArrayList<>();
        App.insertAdsIntoList(videos(7), few);
        assertEquals(7, few.size()); // no ad before the eighth item
    }

    @Test
    public void countsReadWithAMetricSuffix() {
        assertEquals("0", VideoAdapter.formatCount(0));
        assertEquals("999", VideoAdapter.formatCount(999));
        assertEquals("1k", VideoAdapter.formatCount(1000));
        assertEquals("1.2k", VideoAdapter.formatCount(1234));
        assertEquals("15k", VideoAdapter.formatCount(15600));
        assertEquals("999k", VideoAdapter.formatCount(999_999));
        assertEquals("2M", VideoAdapter.formatCount(2_000_000));
        assertEquals("1.5G", VideoAdapter.formatCount(1_500_000_000L));
        assertEquals("-1.2k", VideoAdapter.formatCount(-1234));
        assertEquals("9.2E", VideoAdapter.formatCount(Long.MAX_VALUE));
        assertEquals("-9.2E", VideoAdapter.formatCount(Long.MIN_VALUE));
    }
}
