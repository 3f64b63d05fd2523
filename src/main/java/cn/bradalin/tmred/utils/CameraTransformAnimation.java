/*
 * Animation that, on each frame, can build a 3D camera transform about a pivot, add 2D rotate,
 * scale and translate steps, and fade alpha, all driven by interpolatedTime. applyTransformation
 * reads the configuration fields each frame, and each effect runs only when its flag or config
 * object is set. setAlphaRange is the setter here that turns an effect on. The single Camera is
 * saved and restored around each frame's 3D work.
 */
package cn.bradalin.tmred.utils;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class CameraTransformAnimation extends Animation {
	
	/**
	 * Start and end alpha. They are read only after setAlphaRange has set hasAlpha.
	 */
	private float alphaFrom ;
	private float alphaTo ;
	private boolean hasAlpha = false;
	
	/**
	 * Enables the fade. For example, a range of 0 to 1 gives alpha 0.5 at interpolatedTime 0.5.
	 */
	public void setAlphaRange(float from, float to){
		alphaFrom = from;
		alphaTo = to;
		hasAlpha = true;
	}
	
	
	/**
	 * These flags gate the 2D rotate, scale and translate steps in applyTransformation, which are
	 * applied after any camera transform.
	 */
	private boolean hasTranslate = false;
	private boolean hasRotate = false;
	private boolean hasScale = false;
	 
	 /**
	  * 三维变换配置：平移、旋转角度、旋转中心以及方向
	  */
	 public class TransformConfig{
		 /**
		  * Camera translation distances. Each is multiplied by interpolatedTime whatever the value
		  * of forward, so translateZ 200 gives 100 at t = 0.5.
		  */
		 private int translateX;
		 private int translateY;
		 private int translateZ;
		 
		 /**
		  * Rotation angles in degrees. An axis is applied only when its absolute value exceeds 1,
		  * so 0.5 is ignored.
		  */
		 private float rotateX;
		 private float rotateY;
		 private float rotateZ;
		 
		 /**
		  * Point that the camera matrix is shifted around, so the 3D rotation pivots there instead
		  * of at the origin.
		  */
		 private int pivotX;
		 private int pivotY;
		 
		 /**
		  * True sweeps each rotation from 0 up to its full angle. False sweeps from the full angle
		  * back to 0. With rotateY 90 at t = 0.25, that gives 22.5 or 67.5.
		  */
		 private boolean forward;
		 
		public int getTranslateX() {
			return translateX;
		}
		public int getTranslateY() {
			return translateY;
		}
		public int getTranslateZ() {
			return translateZ;
		}
		public float getRotateX() {
			return rotateX;
		}
		public float getRotateY() {
			return rotateY;
		}
		public float getRotateZ() {
			return rotateZ;
		}
		public int getPivotX() {
			return pivotX;
		}
		public int getPivotY() {
			return pivotY;
		}
		public boolean isForward() {
			return forward;
		}
		 
	 }
	 
	 /**
	  * When non-null, the 3D camera step runs before the 2D steps.
	  */
	 private TransformConfig transform;
	 
	 
	 /**
	  * Created once in the constructor and reused every frame. Per-frame state is isolated by save
	  * and restore.
	  */
	 private Camera camera;
	 /**
	  * Pivot used by the 2D rotate and scale steps, separate from the TransformConfig pivot.
	  */
	 private float pivotX;
	 private float pivotY;
	 
	 /**
	  * Total 2D rotation in degrees, reached at interpolatedTime 1.
	  */
	 private float rotateDegrees;
	 
	 /**
	  * Scale factors interpolated linearly from the "from" values to the "to" values.
	  */
	 private float scaleFromX;
	 private float scaleFromY;
	 private float scaleToX;
	 private float scaleToY;
	 
	 /**
	  * Translation endpoints. X and Y go through interpolate, which can substitute a custom
	  * interpolator per axis.
	  */
	 private float translateFromX;
	 private float translateFromY;
	 private float translateToX;
	 private float translateToY;
	 

	 
	 
	private void initCamera(){
		camera = new Camera();
	}
	 


	/**
	 * The Camera must exist before the first applyTransformation call, so it is created here.
	 */
	public CameraTransformAnimation() {
		super();
		initCamera();
	}

	

	@Override
	protected void applyTransformation(float interpolatedTime,
			Transformation transformation) {
		super.applyTransformation(interpolatedTime, transformation);
		
		Matrix matrix;

		// The matrix work is skipped entirely when no geometric effect is configured. Alpha is
		// handled separately below.
		if(hasRotate || hasScale || hasTranslate || this.transform != null){
			// Camera.getMatrix later overwrites this matrix, so the 3D result replaces its
			// contents and the 2D steps then post-concatenate onto it.
			matrix = transformation.getMatrix();
			 if(this.transform!=null){
		    	 // Saving here and restoring after getMatrix keeps rotations from accumulating
		    	 // across frames.
		    	 camera.save();
		    	 // For example, rotateX 60 with forward true gives 30 degrees at t = 0.5. With
		    	 // forward false it gives 60 at t = 0 and 0 at t = 1.
		    	 if ((Math.abs(this.transform.getRotateX() -0f )>1 )&&this.transform.isForward()){//向前为true
		    		 camera.rotateX(this.transform.getRotateX() * interpolatedTime);  
		    	 }  
		    	 if ((Math.abs(this.transform.getRotateX() -0f )>1 )&&!this.transform.isForward()){//向前为true
		    		 camera.rotateX(this.transform.getRotateX() * (1-interpolatedTime));  
		    	 }  
		    	 
		    	 if ((Math.abs(this.transform.getRotateY() -0f )>1 )&&this.transform.isForward()){//向前为true
		    		 camera.rotateY(this.transform.getRotateY() * interpolatedTime);  
		    	 }  
		    	 if ((Math.abs(this.transform.getRotateY() -0f )>1 )&&!this.transform.isForward()){//向前为true
		    		 camera.rotateY(this.transform.getRotateY() * (1-interpolatedTime));  
		    	 } 
		    	 
		    	 if ((Math.abs(this.transform.getRotateZ() -0f )>1 )&&this.transform.isForward()){//向前为true
		    		 camera.rotateZ(this.transform.getRotateZ() * interpolatedTime);  
		    	 }  
		    	 
		    	 if ((Math.abs(this.transform.getRotateZ() -0f )>1 )&&!this.transform.isForward()){//向前为true
		    		 camera.rotateZ(this.transform.getRotateZ() * (1-interpolatedTime));  
		    	 }  
		    	 // Translation is applied only when at least one axis is non-zero.
		    	 if(this.transform.getTranslateX() != 0|| this.transform.getTranslateY() != 0 || this.transform.getTranslateZ()!= 0 ){
		    		 camera.translate(this.transform.getTranslateX()*interpolatedTime,
		    		   		 this.transform.getTranslateY()*interpolatedTime, 
		    		   		 this.transform.getTranslateZ()*interpolatedTime);  
		    	 }
		    	 
		    	 camera.getMatrix(matrix);  
		    	 // Moves the pivot to the origin before the camera matrix and back after it, so
		    	 // the 3D effect is centred on the pivot. With pivot (100,50), the point (100,50)
		    	 // stays fixed.
		    	 matrix.preTranslate(-this.transform.getPivotX(),-this.transform.getPivotY());	
		    	 matrix.postTranslate(this.transform.getPivotX(),this.transform.getPivotY());
		    		   		 
		    	 camera.restore();  
		    }
			// Post-rotation about pivotX and pivotY, scaled linearly. For example, 90 degrees
			// reaches 45 at t = 0.5.
			if(hasRotate){
				transformation.getMatrix().postRotate(rotateDegrees*interpolatedTime, this.pivotX , this.pivotY);
			}
			if(hasScale){
				// For example, scaling from 1 to 0.5 gives 0.75 at t = 0.5.
				transformation.getMatrix().postScale(scaleFromX + (scaleToX-scaleFromX)*interpolatedTime,
						scaleFromY + (scaleToY-scaleFromY)*interpolatedTime, this.pivotX , this.pivotY);
			}
			if(hasTranslate){
				// X goes through interpolate with isX true, which selects inInterpolator. Y passes
				// false, which selects outInterpolator.
				transformation.getMatrix().postTranslate(interpolate(interpolatedTime, translateFromX, translateToX, true), interpolate(interpolatedTime, translateFromY, translateToY,false));
			}
			
		}
		
		// The fade is independent of the matrix block and runs even when no geometric effect is
		// set.
		if(hasAlpha){
			transformation.setAlpha(alphaFrom + (alphaTo - alphaFrom)*interpolatedTime);
		}
		
	}

	/**
	 * Starts from linear interpolation, so 0 to 100 at t = 0.3 gives 30. If a custom interpolator
	 * exists for the axis, its result replaces the linear value.
	 */
	private float interpolate(float interpolatedTime, float from, float to, boolean isX) {
		float value = (1-interpolatedTime)*from + interpolatedTime*to;
		if(inInterpolator != null && isX){
			value = inInterpolator.interpolate(interpolatedTime,from,to);
		}
		if(outInterpolator != null && !isX){
			value = outInterpolator.interpolate(interpolatedTime,from,to);
		}
		return value;
	}

	 /**
	  * Both interfaces have the same signature. They are kept separate so interpolate can tell the
	  * X source from the Y source.
	  */
	 interface InInterpolator{
		 public float interpolate(float time, float from, float to);
	 }
	 interface OutInterpolator{
		 public float interpolate(float time, float from, float to);
	 }
	 
	 private InInterpolator inInterpolator;
	 private OutInterpolator outInterpolator;

}
