package com.pribevan.xsb_mine.widget;

/**
 * Ties the mine page's header to its card. start(y) puts the card at rest at y; the card may then
 * be pulled down by up to {@code plus} pixels, and pushed up until {@code range} pixels of it fill
 * the bottom of its parent. Each move of the card is reported to the listener as the part of
 * {@code plus} it moved by since the last report (negative upwards), so the listener can move the
 * header views by a share of the same distance.
 */
public class CardParallaxAnimator {
    private final CardDragView target;
    private final int parentHeight;
    private final float plus;
    private final int range;
    private final ParallaxListener listener;
    private float lastY;

    public CardParallaxAnimator(CardDragView target, int parentHeight, float plus, int range, ParallaxListener listener) {
        this.target = target;
        this.parentHeight = parentHeight;
        this.plus = plus;
        this.range = range;
        this.listener = listener;
    }

    public void start(float restY) {
        target.setOnCardMoveListener(null);
        target.setDragBounds(restY, parentHeight - range, restY + plus);
        lastY = target.getY();
        target.setOnCardMoveListener(new CardDragView.OnCardMoveListener() {
            @Override
            public void onCardMove(float y) {
                float moved = y - lastY;
                lastY = y;
                if (listener != null && plus > 0) {
                    listener.onProgress(moved / plus);
                }
            }
        });
    }

    public interface ParallaxListener {
        /** The card moved by percent * plus pixels since the last call (down is positive). */
        void onProgress(float percent);
    }
}
