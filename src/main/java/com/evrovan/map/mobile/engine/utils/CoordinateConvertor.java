/*
 * Converts between longitude/latitude degrees and Mercator coordinates using banded polynomial
 * fits, and derives search boxes and sphere distances from them. LL2Mer and Mer2LL both go through
 * ConvertCoord. It works on absolute values, picks one Factor4Band set by the size of |y|, applies
 * a linear formula to x and a sixth-degree polynomial to y, then restores the signs. GetBoundMer
 * and DistanceMer convert to lon/lat with Mer2LL first, so they reuse the spherical formulas of
 * GetBoundLL and DistanceLL.
 */
package com.evrovan.map.mobile.engine.utils;

public class CoordinateConvertor {
	/**
	 * ConvertCoord only tests for DIR_MER2LL, so any other value selects the lon/lat-to-Mercator
	 * tables.
	 */
	static final int DIR_LL2MER = 0;
	static final int DIR_MER2LL = 1;
	
	/**
	 * Sphere radius in meters. Every bound and distance formula multiplies or divides an arc angle
	 * in radians by it.
	 */
	static final double EARTHRADIUS = 6370996.81;
	
	private CoordinateConvertor(){
		
	}
	
	/**
	 * 经纬度转墨卡托
	 * @param lon
	 * @param lat
	 * @return
	 */
	public static double[] LL2Mer(double lon,double lat){
	
		// Returns Mercator {x, y}: longitude maps linearly, latitude goes through the band
		// polynomial.
		return ConvertCoord(lon,lat,DIR_LL2MER);
	}
	
	/**
	 * 墨卡托转经纬度
	 * @param x
	 * @param y
	 * @return
	 */
	public static double[] Mer2LL(double x,double y){
	
		// Returns {lon, lat} in degrees. The band is chosen by comparing |y| with the MERBAND
		// thresholds.
		return ConvertCoord(x,y,DIR_MER2LL);
	}
	
	/**
	 * 获得墨卡托坐标系下的矩形
	 * 
	 * @param x
	 * @param y
	 * @param r 距离半径，单位米
	 * @return  [x1,y1,x2,y2] 矩形的左下某坐标，右上角坐标
	 */
	public static double[] GetBoundMer(double x, double y, double r){
		// The box is built on the sphere: the center goes to lon/lat, GetBoundLL makes the box,
		// then the lower-left corner (bound[0..1]) and the upper-right corner (bound[2..3]) are
		// each converted back to Mercator in place.
		double[] ll = Mer2LL(x,y);
		double[] bound = GetBoundLL(ll[0], ll[1], r);
		double[] xy = LL2Mer(bound[0],bound[1]);
		bound[0] = xy[0];
		bound[1] = xy[1];
		xy = LL2Mer(bound[2],bound[3]);
		bound[2] = xy[0];
		bound[3] = xy[1];
		return bound;
	}
	
	
	/**
	 * 获得某一点为中心，一定距离范围内的矩形Bound
	 * 
	 * @param x 中心点经度
	 * @param y 中心点纬度
	 * @param r 距离半径，单位米
	 * @return [X1,Y1,X2,Y2]  即返回矩形的左下角和右上角坐标
	 */
	public static double[] GetBoundLL(double x, double y, double r){
		double[] bound=new double[4];
		double withdrawlong,latitude,lathalf;
		double lonscope=0,latscope1=0,latscope2=0;
		
		// The angular radius is d = r / EARTHRADIUS radians; for example, r = 2000 m gives about
		// 0.000314 rad.
		withdrawlong=Math.toRadians(x);
		latitude=Math.toRadians(y); 
		//半径        
		lathalf=r/EARTHRADIUS;  
		// For any r under EARTHRADIUS meters the cast gives 0, so d is unchanged. The next
		// statement solves the spherical law of cosines, cos d = sin²φ + cos²φ·cos Δλ, for the
		// longitude half-width Δλ on the center latitude φ. With r = 0, acos(1) = 0 and the box
		// has zero width. Where the argument leaves [-1, 1] (near the poles or for large r),
		// Math.acos returns NaN and so do both longitude bounds.
		lathalf=lathalf-(long)lathalf*Math.PI;  
		//内接矩形的经度范围
		lonscope=Math.acos((Math.cos(lathalf)-Math.sin(latitude)*Math.sin(latitude))/(Math.cos(latitude)*Math.cos(latitude)));  
		//内接矩形的纬度范围        
		latscope1=latitude-lathalf;  
		// The latitude span is φ ± d, an arc of length r along the meridian in each direction.
		latscope2=latitude+lathalf;                    
		//本要求位于北半球上的矩形，但在特殊状况下，可能在南半球中
		bound[0]=Math.toDegrees(withdrawlong-lonscope);
		// bound[1] takes the smaller and bound[3] the larger of the two latitudes, which for d ≥ 0
		// are φ − d and φ + d. The longitudes are λ ∓ Δλ, converted back to degrees.
		bound[1]=(latscope2>latscope1)  ?  Math.toDegrees(latscope1) : Math.toDegrees(latscope2);
		bound[2]=Math.toDegrees(withdrawlong+lonscope);
		bound[3]=(latscope2<latscope1)  ?  Math.toDegrees(latscope1) : Math.toDegrees(latscope2);
		
		return bound;  
	}
	
	/**
	 * 计算经纬度下s,e之间的距离，单位米
	 * 
	 * @param sx 起点经度
	 * @param sy 起点纬度
	 * @param ex 终点经度
	 * @param ey 终点纬度
	 * @return
	 */
	public static double DistanceLL(double sx, double sy, double ex, double ey){
		double jdd,latq,longq,lath,longh;
		// The central angle is acos(sin(sy)·sin(ey) + cos(sy)·cos(ey)·cos(ex − sx)) in radians,
		// then multiplied by EARTHRADIUS. For example, (0,0) to (1,0) is 1° = 0.017453 rad, about
		// 111195 m.
		longq=Math.toRadians(sx);
		latq=Math.toRadians(sy);
		lath=Math.toRadians(ex);
		longh=Math.toRadians(ey);
		//两点间距离
		jdd=Math.acos(Math.sin(latq)*Math.sin(longh)+Math.cos(latq)*Math.cos(longh)*Math.cos(lath-longq));
		//单位为1米  
		jdd=jdd*EARTHRADIUS;
		return jdd;
	}
	
	/**
	 * 计算墨卡托下s,e之间的距离，单位米
	 * 
	 * @param sx 起点墨卡托x
	 * @param sy 起点墨卡托y
	 * @param ex 终点墨卡托x
	 * @param ey 终点墨卡托y
	 * @return
	 */
	public static double DistanceMer(double sx, double sy, double ex, double ey){
		double jdd,latq,longq,lath,longh;
		// Identical points return 0 without calling acos, where rounding could push the argument
		// just above 1 and give NaN.
		if(sx==ex && sy==ey)
		{
		     jdd=0;
		}else{
			// Both ends are converted to lon/lat, then the same formula as DistanceLL runs, so the
			// result is a sphere distance, not a planar Mercator length.
			double[] ll = Mer2LL(sx, sy);
			longq = Math.toRadians(ll[0]);
			latq = Math.toRadians(ll[1]);
			
			ll = Mer2LL(ex, ey);
			lath = Math.toRadians(ll[0]);
			longh = Math.toRadians(ll[1]);
			//两点间距离
			jdd = Math.acos(Math.sin(latq) * Math.sin(longh) + Math.cos(latq) * Math.cos(longh) * Math.cos(lath-longq));
			//单位为1米
			jdd = jdd * EARTHRADIUS;
		}
		
		return jdd;
	}
	
	/**
	 * Holds one coefficient set per band, plus the band tables. LATBAND (degrees) and MERBAND
	 * (Mercator) are descending thresholds that end in a -1 sentinel. Entry i of MER2LL or LL2MER
	 * is the set used when |y| first exceeds threshold i.
	 */
	public static class Factor4Band{
		static final double MERBAND_00 = 0.0;
		static final double MERBAND_15 = 1678043.12;
		static final double MERBAND_30 = 3481989.83;
		static final double MERBAND_45 = 5591021.0;
		static final double MERBAND_60 = 8362377.87;
		static final double MERBAND_75 = 12890594.86;
		static final double LATBAND_00 = 0.0;
		static final double LATBAND_15 = 15.0;
		static final double LATBAND_30 = 30.0;
		static final double LATBAND_45 = 45.0;
		static final double LATBAND_60 = 60.0;
		static final double LATBAND_75 = 75.0;
		public static final double[] LATBAND = new double[]{LATBAND_75, LATBAND_60, LATBAND_45, LATBAND_30, LATBAND_15, LATBAND_00, -1};
		public static final double[] MERBAND = new double[]{MERBAND_75, MERBAND_60, MERBAND_45, MERBAND_30, MERBAND_15, MERBAND_00, -1};
		/**
		 * fx0 and fx1 give x' = fx0 + fx1·|x|. fy0..fy6 are the coefficients of powers 0 to 6 of
		 * |y| / fmy.
		 */
		double fx0, fx1, fy0, fy1, fy2, fy3, fy4, fy5, fy6, fmy;
		/**
		 * The constructor is private, so only the twelve constant sets below exist.
		 */
		private Factor4Band(double a, double b, double c, double d, double e, double f, double g, double h, double i, double j){
			fx0 = a;
			fx1 = b;
			fy0 = c;
			fy1 = d;
			fy2 = e;
			fy3 = f;
			fy4 = g;
			fy5 = h;
			fy6 = i;
			fmy = j;
		}
		
		public static final Factor4Band MER2LL_00 = new Factor4Band(2.890871144776878e-09, 8.983055095805407e-06, -3.068298e-08, 7.47137025468032,
				 -3.53937994e-06, -0.02145144861037, -1.234426596e-05, 0.00010322952773, -3.23890364e-06,
				 826088.5);
		public static final Factor4Band MER2LL_15 = new Factor4Band(3.09191371068437e-09, 8.983055096812155e-06, 6.995724062e-05, 23.10934304144901,
				 -0.00023663490511, -0.6321817810242, -0.00663494467273, 0.03430082397953, -0.00466043876332,
				 2555164.4);
		public static final Factor4Band MER2LL_30 = new Factor4Band(-1.981981304930552e-08, 8.983055099779535e-06, 0.03278182852591, 40.31678527705744,
				 0.65659298677277, -4.44255534477492, 0.85341911805263, 0.12923347998204, -0.04625736007561,
				 4482777.06);
		public static final Factor4Band MER2LL_45 = new Factor4Band(-3.030883460898826e-08, 8.98305509983578e-06, 0.30071316287616, 59.74293618442277,
				 7.357984074871, -25.38371002664745, 13.45380521110908, -3.29883767235584, 0.32710905363475,
				 6856817.37);
		public static final Factor4Band MER2LL_60 = new Factor4Band(-7.435856389565537e-09, 8.983055097726239e-06, -0.78625201886289, 96.32687599759846,
				 -1.85204757529826, -59.36935905485877, 47.40033549296737, -16.50741931063887, 2.28786674699375,
				 10260144.86);
		public static final Factor4Band MER2LL_75 = new Factor4Band(1.410526172116255e-08, 8.98305509648872e-06, -1.9939833816331, 200.9824383106796,
				 -187.2403703815547, 91.6087516669843, -23.38765649603339, 2.57121317296198, -0.03801003308653,
				 17337981.2);
		/**
		 * Ordered like MERBAND, highest band first, with no entry for the -1 sentinel.
		 */
		public static final Factor4Band[] MER2LL = new Factor4Band[]{MER2LL_75, MER2LL_60, MER2LL_45, MER2LL_30, MER2LL_15, MER2LL_00};
		
		public static final Factor4Band LL2MER_00 = new Factor4Band(-0.0003218135878613132, 111320.7020701615, 0.00369383431289, 823725.6402795718,
				 0.46104986909093, 2351.343141331292, 1.58060784298199, 8.77738589078284, 0.37238884252424,
				 7.45);
		public static final Factor4Band LL2MER_15 = new Factor4Band(-0.0003441963504368392, 111320.7020576856, 278.2353980772752, 2485758.690035394,
				 6070.750963243378, 54821.18345352118, 9540.606633304236, -2710.55326746645, 1405.483844121726,
				 22.5);
		public static final Factor4Band LL2MER_30 = new Factor4Band(0.00220636496208, 111320.7020209128, 51751.86112841131, 3796837.749470245,
				 992013.7397791013, -1221952.21711287, 1340652.697009075, -620943.6990984312, 144416.9293806241,
				 37.5);
		public static final Factor4Band LL2MER_45 = new Factor4Band(0.00337398766765, 111320.7020202162, 4481351.045890365, -23393751.19931662,
				 79682215.47186455, -115964993.2797253, 97236711.15602145, -43661946.33752821, 8477230.501135234,
				 52.5);
		public static final Factor4Band LL2MER_60 = new Factor4Band(0.0008277824516172526, 111320.7020463578, 647795574.6671607, -4082003173.641316,
				 10774905663.51142, -15171875531.51559, 12053065338.62167, -5124939663.577472, 913311935.9512032,
				 67.5);
		public static final Factor4Band LL2MER_75 = new Factor4Band(-0.0015702102444, 111320.7020616939, 1.704480524535203E15, -1.033898737604234E16,
				 2.611266785660388E16, -3.51496691766537E16, 2.659570071840392E16, -1.072501245418824E16, 1.800819912950474E15,
				 82.5);
		/**
		 * Ordered like LATBAND, highest band first.
		 */
		public static final Factor4Band[] LL2MER = new Factor4Band[]{LL2MER_75, LL2MER_60, LL2MER_45, LL2MER_30, LL2MER_15, LL2MER_00};
	}
	
	private static double[] ConvertCoord(double x,double y,int direction){
		double result[] = new double[2];
		// Negative inputs are flipped and their flag set to 0, so the fit always runs on |x| and
		// |y|. As a result, LL2Mer(-x, -y) is exactly the negation of LL2Mer(x, y).
		int signx = 1,signy = 1;
		if(x < 0){
			signx = 0;
			x = -1.0 * x;
		}
		if(y < 0){
			signy = 0;
			y = -1.0 * y;
		}
		double[] band = direction == DIR_MER2LL ? Factor4Band.MERBAND : Factor4Band.LATBAND;
		Factor4Band[] factor = direction == DIR_MER2LL ? Factor4Band.MER2LL : Factor4Band.LL2MER;
		// Starts at the lowest band, so a y of exactly 0, which is above no threshold, keeps the
		// 00 band.
		Factor4Band c = factor[factor.length - 1];
		// The scan goes from the highest threshold down and takes the first one that y strictly
		// exceeds. For example, latitude 40 fails 75, 60 and 45, then passes 30 at index 3, giving
		// LL2MER_30; exactly 30 falls to the 15 band. Since y ≥ 0 here and the last threshold is
		// 0, the -1 sentinel is reached only for y of 0 or NaN.
		int band_i = 0;
		while(band[band_i] != -1){
			if(y > band[band_i]){
				c = factor[band_i];
				break;
			}
			band_i ++;
		}
		// x is linear within a band; y goes through the polynomial on y / fmy, written out term by
		// term.
		result[0]= c.fx0 + c.fx1 * x;
		double mlatitude = y / c.fmy;
		result[1]=c.fy0 + c.fy1 * mlatitude + c.fy2 * mlatitude * mlatitude + c.fy3 * mlatitude * mlatitude * mlatitude +
				c.fy4 * mlatitude * mlatitude * mlatitude * mlatitude +
				c.fy5 * mlatitude * mlatitude * mlatitude * mlatitude * mlatitude +
				c.fy6 * mlatitude * mlatitude * mlatitude * mlatitude * mlatitude * mlatitude;
		
		// Restores the signs that were cleared before the fit.
		if(signx == 0){
			result[0] = -1.0 * result[0];
		}
		if(signy == 0){
			result[1] = -1.0 * result[1];
		}
		return result;
	}
	
	/**
	 * Console check: random points go through each conversion and the round trips LL→Mer→LL and
	 * Mer→LL→Mer are printed so the two directions can be compared, then bounds and distances are
	 * printed.
	 */
	public static void main(String[] arges){
		double x = 110.0 + 30.0 * Math.random(), y = 35.0 + 20.0 * Math.random();
		double x2 = 110.0 - 30.0 * Math.random(), y2 = 35.0 - 20.0 * Math.random();
		double mx = 1.2245277224506771E7 + 3339621.060627384 * Math.random(), 
				my = 4.139145655114358E6 + 3187382.622778973 * Math.random();
		double mx2 = 1.2245277224506771E7 - 3339621.060627384 * Math.random(), 
				my2 = 4.139145655114358E6 - 3187382.622778973 * Math.random();
		double r = 5000000.0 * Math.random();
		double[] xy = LL2Mer(x, y);
		System.out.println("测试LL2Mer");
		System.out.println(x + "," + y + ":" + xy[0] + "," + xy[1]);
		          double[] ll = Mer2LL(xy[0], xy[1]);
		          System.out.println(ll[0] + "," + ll[1]);
		          System.out.println("");

		          double[] LL = Mer2LL(mx, my);
		          double[] MER = LL2Mer(LL[0], LL[1]);
		          System.out.println("测试Mer2LL");
		          System.out.println(mx + "," + my + ":" + LL[0] + "," + LL[1]);
		          System.out.println(MER[0] + "," + MER[1]);
		          System.out.println("");

		          double[]  bound = GetBoundLL(x, y, r);
		          System.out.println("测试GetBoundLL");
		          System.out.println(x + "," + y + "," + r + ":");
		          System.out.println(bound[0] + "," + bound[1] + "," + bound[2] + "," + bound[3]);
		          System.out.println("");

		double[] boundMer = GetBoundMer(mx, my, r);
		          System.out.println("测试GetBoundMer");
		          System.out.println(mx + "," + my + "," + r + ":");
		          System.out.println(boundMer[0] + "," + boundMer[1] + "," + boundMer[2] + "," + boundMer[3]);
		          System.out.println("");

		          double a = DistanceLL(x, y, x2, y2);
		          System.out.println("测试DistanceLL");
		          System.out.println(x + "," + y + "," + x2 + "," + y2 + " : " + a);
		          System.out.println("");
		          double b = DistanceMer(mx, my, mx2, my2);
		          System.out.println("测试DistanceMer");
		          System.out.println(mx + "," + my + "," + mx2 + "," + my2 + " : " + b);
		          System.out.println("");
		          
		          double[] bb = GetBoundMer(12949330.0, 4837433.0, 2000.0);
	}	
}
