/*
 * Builds and morphs closed outlines made of four cubic Bézier segments for an abstract view, and
 * animates arc angles. ShapeBuilder is created once per size and fills a map of five ShapeStates
 * keyed 0 to 4. Each outline is placed around a point at half the size across and 70% down: four
 * come from fixed fractions of that point, and one is built around a short spine by polar moves.
 * interpolatePath blends any two ShapeStates point by point, at a given fraction, into a
 * caller-owned Path. ArcAnimator moves Arc angles through three phases, mirrored for arcs whose
 * index is not 0, and Arc turns those angles into path arcs.
 */
package app.ui.shape;

import android.animation.FloatEvaluator;
import android.content.Context;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public abstract class PathView extends View {
    /**
     * Holds the keys 0 to 4 in order, the same keys ShapeBuilder fills in its shapes map.
     */
    public int[] pointOrder;

    public static class Point {
        public float x;
        public float y;

        /**
         * Leaves x and y at 0; reflectPoint and the builder use such points as output buffers to
         * overwrite.
         */
        public Point() {
        }

        @Override
        public String toString() {
            return "Point{x=" + this.x + ", y=" + this.y + "}";
        }

        public Point(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Describes a circular arc by center, radius and angles in degrees; bounds is a reused
     * rectangle, so getBounds allocates nothing per call.
     */
    public static class Arc {
        public Point center = new Point();
        public float radius;
        public float startAngle;
        public float sweepAngle;
        public RectF bounds = new RectF();
        /**
         * Zero means evaluateArc stores the phase angles as they are; any other value makes it
         * store the mirrored arc. getArc sets this to the map key.
         */
        public int index = 0;

        public Path appendArc(Path out) {
            // A null out gets a fresh Path; otherwise the arc is appended to the given path
            // without resetting it, so earlier contours stay.
            Path dst = out != null ? out : new Path();
            dst.addArc(getBounds(), this.startAngle, this.sweepAngle);
            return dst;
        }

        public RectF getBounds() {
            // With a null center the previous bounds are returned unchanged. Example: center (50,
            // 70) and radius 10 give left 40, top 60, right 60, bottom 80.
            if (this.center != null) {
                this.bounds.set(this.center.x - this.radius, this.center.y - this.radius, this.center.x + this.radius, this.center.y + this.radius);
            }
            return this.bounds;
        }
    }

    public static class ArcAnimator {
        /**
         * Sets out's angles for a phase and returns out. FloatEvaluator gives start + fraction *
         * (end - start), so fraction 0 gives the first value of each pair and 1 the second. Phase
         * 0 ends at the angles where phase 1 begins, and phase 1 ends at the fixed values that
         * every other state value uses, so the arc moves without a jump between phases. Example:
         * phase 0 at fraction 0.5 gives start -62.5 and sweep 275.
         */
        public static Arc evaluateArc(Arc out, FloatEvaluator eval, float fraction, int state) {
            if (0 == state) {
                float startAngle = eval.evaluate(fraction, -35.0f, -90.0f);
                float sweepAngle = eval.evaluate(fraction, 280.0f, 270.0f);
                if (out.index == 0) {
                    out.startAngle = startAngle;
                    out.sweepAngle = sweepAngle;
                } else {
                    // A nonzero index stores the same arc reflected left to right; see
                    // setArcAngles.
                    setArcAngles(out, startAngle, sweepAngle);
                }
            } else if (1 == state) {
                float startAngle = eval.evaluate(fraction, -90.0f, -135.0f);
                float sweepAngle = eval.evaluate(fraction, 270.0f, 360.0f);
                if (out.index == 0) {
                    out.startAngle = startAngle;
                    out.sweepAngle = sweepAngle;
                } else {
                    setArcAngles(out, startAngle, sweepAngle);
                }
            } else {
                out.startAngle = -135.0f;
                out.sweepAngle = 360.0f;
            }
            return out;
        }

        public static void setArcAngles(Arc out, float startAngle, float sweepAngle) {
            // Reflecting across the vertical axis maps an angle a to 180 - a, so the mirrored arc
            // starts at 180 minus the old end angle and keeps its sweep. Example: start -35 with
            // sweep 280 ends at 245, so the mirrored arc starts at -65 and runs to 215.
            out.startAngle = -((startAngle + sweepAngle) - 180.0f);
            out.sweepAngle = sweepAngle;
        }
    }

    /**
     * One closed outline: a start point followed by four cubic segments, each holding two control
     * points and an end point, in the order interpolatePath draws them.
     */
    public static class ShapeState {
        public Point start;
        public Point[] curve1;
        public Point[] curve2;
        public Point[] curve3;
        public Point[] curve4;

        public ShapeState() {
            this(0);
        }

        /**
         * Every curve slot starts null; a ShapeState can only be drawn after a ShapeBuilder add
         * method fills start and all twelve slots.
         */
        public ShapeState(int ignored) {
            this.curve1 = new Point[3];
            this.curve2 = new Point[3];
            this.curve3 = new Point[3];
            this.curve4 = new Point[3];
        }
    }

    /**
     * Computes the outlines for one view size, in view coordinates with y growing downward as in
     * Android drawing.
     */
    public static class ShapeBuilder {
        public Map<Integer, Arc> arcs;
        public float centerX;
        public float centerY;
        public Map<Integer, ShapeState> shapes;
        public int size;

        public ShapeBuilder(int idx, int size) {
            this.shapes = new HashMap<>();
            this.arcs = new HashMap<>();
            this.size = size;
            // Example: size 100 gives centerX 50 and centerY 70. Both divisions are float
            // divisions, so odd sizes keep their half pixel.
            this.centerY = size / 2.0f + size / 5.0f;
            this.centerX = size / 2.0f;
            // Each build method makes its own new points, so these calls share no points, and each
            // writes a different key (4, 3, 2, 1, 0).
            buildShape4();
            buildShape3();
            buildArcShape();
            buildShape1();
            buildShape0();
        }

        public static ShapeBuilder create(int idx, int size) {
            return new ShapeBuilder(idx, size);
        }

        public final void buildShape1() {
            FloatEvaluator fe = new FloatEvaluator();
            float max = 0.2f;
            float offsetY = this.centerY;
            float offsetX = this.centerX;
            Point start = new Point(this.centerX, this.centerY);
            // Each coordinate is pulled 20% of the way from a fixed fraction of centerX toward the
            // center point. Example with size 100: x goes from 20.7 to 26.56 and y from 58 to
            // 60.4.
            Point p1 = new Point(fe.evaluate(max, offsetX * 0.414d, this.centerX), fe.evaluate(max, offsetY - 0.24d * offsetX, this.centerY));
            Point p2 = new Point(fe.evaluate(max, offsetX * 0.355d, this.centerX), fe.evaluate(max, offsetY - 0.029d * offsetX, this.centerY));
            Point p3 = new Point(fe.evaluate(max, offsetX * 0.65d, this.centerX), fe.evaluate(max, offsetY - 0.118d * offsetX, this.centerY));
            Point p4 = new Point(fe.evaluate(max, offsetX * 0.591d, this.centerX), fe.evaluate(max, offsetY + 0.118d * offsetX, this.centerY));
            // Type 2 flips these points vertically around centerY before storing them as shape 1.
            dispatch(start, p1, p2, p3, p4, 2, 1, -1.0f, -1.0f, -1.0f);
        }

        public final void buildShape3() {
            FloatEvaluator fe = new FloatEvaluator();
            float max = 0.2f;
            float offsetY = this.centerY;
            float offsetX = this.centerX;
            Point start = new Point(this.centerX, this.centerY);
            Point p1 = new Point(fe.evaluate(max, offsetX * 0.414d, this.centerX), fe.evaluate(max, offsetY - 0.24d * offsetX, this.centerY));
            Point p2 = new Point(fe.evaluate(max, offsetX * 0.355d, this.centerX), fe.evaluate(max, offsetY - 0.029d * offsetX, this.centerY));
            Point p3 = new Point(fe.evaluate(max, offsetX * 0.65d, this.centerX), fe.evaluate(max, offsetY - 0.118d * offsetX, this.centerY));
            Point p4 = new Point(fe.evaluate(max, offsetX * 0.591d, this.centerX), fe.evaluate(max, offsetY + 0.118d * offsetX, this.centerY));
            // Same points as shape 1, stored unflipped as shape 3.
            dispatch(start, p1, p2, p3, p4, 0, 3, -1.0f, -1.0f, -1.0f);
        }

        public final void buildShape4() {
            FloatEvaluator fe = new FloatEvaluator();
            // Only a 10% pull toward the center here, with its own fractions, for shape 4.
            float max = 0.1f;
            float offsetY = this.centerY;
            float offsetX = this.centerX;
            Point start = new Point(this.centerX, this.centerY);
            Point p1 = new Point(fe.evaluate(max, offsetX * 0.295d, this.centerX), fe.evaluate(max, offsetY - offsetX * 0.23d, this.centerY));
            Point p2 = new Point(fe.evaluate(max, offsetX * 0.295d, this.centerX), fe.evaluate(max, offsetY - offsetX * 0.088d, this.centerY));
            Point p3 = new Point(fe.evaluate(max, offsetX * 0.591d, this.centerX), fe.evaluate(max, offsetY - offsetX * 0.23d, this.centerY));
            Point p4 = new Point(fe.evaluate(max, offsetX * 0.591d, this.centerX), fe.evaluate(max, offsetY + offsetX * 0.118d, this.centerY));
            dispatch(start, p1, p2, p3, p4, 0, 4, -1.0f, -1.0f, -1.0f);
        }

        public final void buildShape0() {
            FloatEvaluator fe = new FloatEvaluator();
            float max = 0.2f;
            float offsetY = this.centerY;
            float offsetX = this.centerX;
            Point start = new Point(this.centerX, this.centerY);
            Point p1 = new Point(fe.evaluate(max, offsetX * 0.414d, this.centerX), fe.evaluate(max, offsetY - 0.24d * offsetX, this.centerY));
            Point p2 = new Point(fe.evaluate(max, offsetX * 0.355d, this.centerX), fe.evaluate(max, offsetY - 0.029d * offsetX, this.centerY));
            Point p3 = new Point(fe.evaluate(max, offsetX * 0.65d, this.centerX), fe.evaluate(max, offsetY - 0.118d * offsetX, this.centerY));
            Point p4 = new Point(fe.evaluate(max, offsetX * 0.591d, this.centerX), fe.evaluate(max, offsetY + 0.118d * offsetX, this.centerY));
            // Computes the same points and flip as buildShape1, stored as shape 0.
            dispatch(start, p1, p2, p3, p4, 2, 0, -1.0f, -1.0f, -1.0f);
        }

        public final void buildArcShape() {
            // The radius and the last argument scale with centerX; addArcShape uses that last
            // value as a length, not an angle. With size 100 the radius is 4.7 and the length
            // 39.9.
            dispatch(new Point(this.centerX, this.centerY), null, null, null, null, 3, 2, 0.094f * this.centerX, 350.0f, 0.798f * this.centerX);
        }

        /**
         * Routes on type: 0 stores the points as given, 2 flips them first, and 3 builds from
         * radius and angles and ignores p1 to p4. Any other type stores nothing. Only type 3 reads
         * the three float arguments.
         */
        public void dispatch(Point start, Point p1, Point p2, Point p3, Point p4, int type, int idx, float radius, float startAngle, float sweepAngle) {
            if (type == 0) {
                addShape(start, p1, p2, p3, p4, idx);
            } else if (2 == type) {
                addMirroredShape(start, p1, p2, p3, p4, idx);
            } else if (3 == type) {
                addArcShape(start, radius, startAngle, sweepAngle, idx);
            }
        }

        public final void addArcShape(Point start, float radius, float startAngle, float sweepAngle, int idx) {
            float offsetX = start.x;
            float offsetY = start.y;
            // sweepAngle serves as a spine length: center is moved half of it backward, at
            // startAngle minus 180. Example with size 100: start (50, 70) moved 19.95 at 170
            // degrees gives about (30.35, 73.46).
            Point center = PathView.movePoint(start, PathView.normalizeAngle(startAngle - 180.0f), sweepAngle / 2.0f);
            ShapeState shape = new ShapeState();
            // curve4[0] and curve4[1] sit one radius on either side of center, perpendicular to
            // the spine.
            shape.curve4[0] = PathView.movePoint(center, PathView.normalizeAngle(startAngle - 270.0f), radius);
            shape.curve4[1] = PathView.movePoint(center, PathView.normalizeAngle(startAngle - 90.0f), radius);
            // tip lies a sixth of the length forward along startAngle; start and curve3[2] flank
            // it at the same perpendicular offsets.
            Point tip = PathView.movePoint(center, startAngle, sweepAngle / 6.0f);
            shape.start = PathView.movePoint(tip, PathView.normalizeAngle(startAngle - 90.0f), radius);
            shape.curve3[2] = PathView.movePoint(tip, PathView.normalizeAngle(startAngle - 270.0f), radius);
            shape.curve4[2] = shape.start;
            // offsetX and offsetY are the unmoved start point, so the outline's other half comes
            // from turning these points 180 degrees around it.
            fillControlPoints(offsetX, offsetY, shape);
            this.shapes.put(idx, shape);
        }

        public final void addShape(Point start, Point p1, Point p2, Point p3, Point p4, int idx) {
            float offsetX = start.x;
            ShapeState shape = new ShapeState();
            // p3 opens the outline and p4 ends curve3; curve4 then runs from p4 through p2 and p1
            // back to p3, closing the outline.
            shape.start = p3;
            shape.curve3[2] = p4;
            shape.curve4[0] = p2;
            shape.curve4[1] = p1;
            shape.curve4[2] = p3;
            // start contributes only its x, which is the axis computeHandles mirrors the outline
            // across.
            computeHandles(offsetX, shape);
            this.shapes.put(idx, shape);
        }

        public final void addMirroredShape(Point start, Point p1, Point p2, Point p3, Point p4, int idx) {
            float offsetX = start.x;
            float offsetY = start.y;
            float p1x = p1.x;
            p1.x = p2.x;
            p2.x = p1x;
            float p3x = p3.x;
            p3.x = p4.x;
            p4.x = p3x;
            // After the x swaps, these calls leave p1 at (old p2.x, 2 * offsetY - old p2.y) and p2
            // at (old p1.x, 2 * offsetY - old p1.y), and likewise for p3 and p4. The caller's
            // points are changed in place. Example with size 100: p1 (26.56, 60.4) and p2 (24.2,
            // 68.84) become (24.2, 71.16) and (26.56, 79.6).
            reflectVertically(offsetY, p3, p4);
            reflectVertically(offsetY, p1, p2);
            ShapeState shape = new ShapeState();
            shape.start = p3;
            shape.curve3[2] = p4;
            shape.curve4[0] = p2;
            shape.curve4[1] = p1;
            shape.curve4[2] = p3;
            computeHandles(offsetX, shape);
            this.shapes.put(idx, shape);
        }

        /**
         * Returns null for a key the constructor did not fill.
         */
        public ShapeState getShape(int shape) {
            return this.shapes.get(shape);
        }

        /**
         * Creates and caches an Arc on first request, tagged with its key, so later calls return
         * the same mutable object.
         */
        public Arc getArc(int arcId) {
            Arc arc = this.arcs.get(arcId);
            if (arc == null) {
                arc = new Arc();
                arc.index = arcId;
                this.arcs.put(arcId, arc);
            }
            return arc;
        }

        public final Point mirrorPoint(float offsetX, Point p) {
            Point out = new Point();
            // Reflecting through (offsetX, p.y) keeps y and sets x to 2 * offsetX - p.x. Example:
            // offsetX 50 and x 26.56 give 73.44.
            PathView.reflectPoint(p, new Point(offsetX, p.y), out);
            return out;
        }

        // Gives each point the other's y mirrored across offsetY.
        public final void reflectVertically(float offsetY, Point p1, Point p2) {
            float py = offsetY - p1.y;
            p1.y = offsetY - (p2.y - offsetY);
            p2.y = offsetY + py;
        }

        public final void swapX(Point p1, Point p2) {
            float px = p1.x;
            p1.x = p2.x;
            p2.x = px;
        }

        /**
         * Builds a closed outline with smooth joints that is point-symmetric around (offsetX,
         * offsetY): curve3 is curve1 turned 180 degrees about that point, and curve2 is curve4
         * turned likewise. start, curve3[2] and all of curve4 must be filled first.
         */
        public final void fillControlPoints(float offsetX, float offsetY, ShapeState state) {
            Point p1 = new Point();
            // Reflecting curve4[1] through start puts the two handles at start on one line, so the
            // closing joint has no corner; curve3[1] gets the same treatment at curve3[2] below.
            PathView.reflectPoint(state.curve4[1], state.start, p1);
            state.curve1[0] = p1;
            state.curve1[1] = mirrorPoint(offsetX, state.curve1[0]);
            state.curve1[2] = mirrorPoint(offsetX, state.start);
            state.curve2[0] = mirrorPoint(offsetX, state.curve4[1]);
            state.curve2[1] = mirrorPoint(offsetX, state.curve4[0]);
            state.curve2[2] = mirrorPoint(offsetX, state.curve3[2]);
            Point p3 = new Point();
            PathView.reflectPoint(state.curve4[0], state.curve3[2], p3);
            state.curve3[1] = p3;
            state.curve3[0] = mirrorPoint(offsetX, state.curve3[1]);
            // Up to here the steps match computeHandles and mirror left to right. Each swapX plus
            // reflectVertically pair makes two points trade places and flip across y = offsetY,
            // which turns the mirror into a 180-degree turn. For example, curve1[2] ends at (2 *
            // offsetX - curve3[2].x, 2 * offsetY - curve3[2].y).
            swapX(state.curve1[1], state.curve3[0]);
            reflectVertically(offsetY, state.curve1[1], state.curve3[0]);
            swapX(state.curve1[2], state.curve2[2]);
            reflectVertically(offsetY, state.curve1[2], state.curve2[2]);
            swapX(state.curve2[0], state.curve2[1]);
            reflectVertically(offsetY, state.curve2[0], state.curve2[1]);
        }

        /**
         * Fills curve1 to curve3 so the outline is mirror-symmetric across x = offsetX: curve2 is
         * curve4 mirrored and run backward, and curve1 and curve3 each cross the axis as their own
         * mirror images. Every handle is a reflection through the joint it meets, so all four
         * joints stay smooth. start, curve3[2] and curve4 must be set before the call.
         */
        public final void computeHandles(float offsetX, ShapeState shape) {
            Point p1 = new Point();
            PathView.reflectPoint(shape.curve4[1], shape.start, p1);
            shape.curve1[0] = p1;
            shape.curve1[1] = mirrorPoint(offsetX, shape.curve1[0]);
            shape.curve1[2] = mirrorPoint(offsetX, shape.start);
            shape.curve2[0] = mirrorPoint(offsetX, shape.curve4[1]);
            shape.curve2[1] = mirrorPoint(offsetX, shape.curve4[0]);
            shape.curve2[2] = mirrorPoint(offsetX, shape.curve3[2]);
            Point p3 = new Point();
            PathView.reflectPoint(shape.curve4[0], shape.curve3[2], p3);
            shape.curve3[1] = p3;
            shape.curve3[0] = mirrorPoint(offsetX, shape.curve3[1]);
        }
    }

    public PathView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pointOrder = new int[]{0, 1, 2, 3, 4};
    }

    /**
     * Resets cache, reuses it and returns it. Every point is blended as start + fraction * (end -
     * start), so fraction 0 redraws startShape and 1 redraws endShape; offsetX shifts x only. Both
     * shapes need all thirteen points set, or a NullPointerException follows. Example: start x
     * values 26.56 and 30 at fraction 0.5 with offsetX 10 give 38.28.
     */
    public Path interpolatePath(float offsetX, float fraction, Path cache, ShapeState startShape, ShapeState endShape, FloatEvaluator fe) {
        cache.reset();
        float px = fe.evaluate(fraction, startShape.start.x, endShape.start.x) + offsetX;
        cache.moveTo(px, fe.evaluate(fraction, startShape.start.y, endShape.start.y));
        cache.cubicTo(fe.evaluate(fraction, startShape.curve1[0].x, endShape.curve1[0].x) + offsetX, fe.evaluate(fraction, startShape.curve1[0].y, endShape.curve1[0].y), fe.evaluate(fraction, startShape.curve1[1].x, endShape.curve1[1].x) + offsetX, fe.evaluate(fraction, startShape.curve1[1].y, endShape.curve1[1].y), fe.evaluate(fraction, startShape.curve1[2].x, endShape.curve1[2].x) + offsetX, fe.evaluate(fraction, startShape.curve1[2].y, endShape.curve1[2].y));
        cache.cubicTo(fe.evaluate(fraction, startShape.curve2[0].x, endShape.curve2[0].x) + offsetX, fe.evaluate(fraction, startShape.curve2[0].y, endShape.curve2[0].y), fe.evaluate(fraction, startShape.curve2[1].x, endShape.curve2[1].x) + offsetX, fe.evaluate(fraction, startShape.curve2[1].y, endShape.curve2[1].y), fe.evaluate(fraction, startShape.curve2[2].x, endShape.curve2[2].x) + offsetX, fe.evaluate(fraction, startShape.curve2[2].y, endShape.curve2[2].y));
        cache.cubicTo(fe.evaluate(fraction, startShape.curve3[0].x, endShape.curve3[0].x) + offsetX, fe.evaluate(fraction, startShape.curve3[0].y, endShape.curve3[0].y), fe.evaluate(fraction, startShape.curve3[1].x, endShape.curve3[1].x) + offsetX, fe.evaluate(fraction, startShape.curve3[1].y, endShape.curve3[1].y), fe.evaluate(fraction, startShape.curve3[2].x, endShape.curve3[2].x) + offsetX, fe.evaluate(fraction, startShape.curve3[2].y, endShape.curve3[2].y));
        cache.cubicTo(fe.evaluate(fraction, startShape.curve4[0].x, endShape.curve4[0].x) + offsetX, fe.evaluate(fraction, startShape.curve4[0].y, endShape.curve4[0].y), fe.evaluate(fraction, startShape.curve4[1].x, endShape.curve4[1].x) + offsetX, fe.evaluate(fraction, startShape.curve4[1].y, endShape.curve4[1].y), fe.evaluate(fraction, startShape.curve4[2].x, endShape.curve4[2].x) + offsetX, fe.evaluate(fraction, startShape.curve4[2].y, endShape.curve4[2].y));
        // Closing adds a straight line back to the move point; for ShapeBuilder outlines curve4
        // already ends there, so that line has zero length.
        cache.close();
        return cache;
    }

    public static float distance(Point start, Point end) {
        return (float) Math.sqrt((start.x - end.x) * (start.x - end.x) + (start.y - end.y) * (start.y - end.y));
    }

    // Reflects p through offset into out.
    public static Point reflectPoint(Point p, Point offset, Point out) {
        float segment = distance(p, offset);
        float reflection = 1.0f;
        if (segment < 0.0f) {
            reflection = -1.0f;
        }
        // The result is offset + (offset - p), that is 2 * offset - p on each axis. Example: p
        // (20, 60) through offset (30, 50) gives (40, 40).
        out.x = offset.x + ((offset.x - p.x) * reflection);
        out.y = offset.y + (reflection * (offset.y - p.y));
        return out;
    }

    /**
     * angle is in degrees from the +x axis; with y pointing down, positive angles turn clockwise
     * on screen. Example: origin (0, 0), angle 90 and segment 10 give about (0, 10).
     */
    public static Point movePoint(Point origin, float angle, float segment) {
        return new Point((float) (origin.x + Math.cos(Math.toRadians(angle)) * segment), (float) (origin.y + Math.sin(Math.toRadians(angle)) * segment));
    }

    /**
     * Returns the angle in [0, 360). Negative values get 360 added per recursive call, so -450
     * becomes -90 and then 270; values of 360 and up use the remainder, so 725 becomes 5.
     */
    public static float normalizeAngle(float angle) {
        if (angle < 0.0f) {
            return normalizeAngle(angle + 360.0f);
        }
        if (angle >= 360.0f) {
            return angle % 360.0f;
        }
        // Adding 0 turns -0.0, which passes both checks, into 0.0.
        return angle + 0.0f;
    }
}
