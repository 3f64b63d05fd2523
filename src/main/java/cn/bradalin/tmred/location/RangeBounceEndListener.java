/*
 * Adds nothing to BounceEndListener; its end handler calls resumePulse, for online markers only.
 */
package cn.bradalin.tmred.location;

/**
 * After the range bounce: the resting pulse resumes (as BounceEndListener).
 */
class RangeBounceEndListener extends BounceEndListener {

    RangeBounceEndListener(BabyMarker target) {
        super(target);
    }
}
