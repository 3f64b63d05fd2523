/*
 * Groups two recommendation lists, known and hots, whose Items each hold a name and a list of
 * Feeds (feed id plus image url). Both lists start empty rather than null until a setter replaces
 * them.
 */
package cn.bradalin.tmred.bean.social;

import java.io.Serializable;
import java.util.ArrayList;

public class UserRecommendBean implements Serializable {

    private static final long serialVersionUID = 1L;

    //可能认识的人
    public ArrayList<Items> known = new ArrayList<Items>();

    //推荐的达人
    public ArrayList<Items> hots = new ArrayList<Items>();
    
    /**
     * Items and Feeds are inner classes, so each instance needs an enclosing UserRecommendBean
     * instance.
     */
    public class Items implements Serializable {
        public String name;

        //最新的feed_id   以及相对应的缩略图
        public ArrayList<Feeds> feeds = new ArrayList<Feeds>();

    }

    public class Feeds implements Serializable {
        public String feed_id;
        public String url;
    }

	public ArrayList<Items> getKnown() {
		return known;
	}

	public void setKnown(ArrayList<Items> known) {
		this.known = known;
	}

	public ArrayList<Items> getHots() {
		return hots;
	}

	public void setHots(ArrayList<Items> hots) {
		this.hots = hots;
	}
    
}
