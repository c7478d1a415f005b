/*
 * Draws the shapes that come before it in the same group several times, each copy placed by the
 * repeater transform evaluated at its index plus the offset. The constructor registers the copies,
 * offset and transform animations on the layer and listens to them, so any change invalidates the
 * drawable. absorbContent must run before setContents, getBounds, getPath or draw. It moves the
 * preceding contents into an inner ContentGroup, and every later call delegates to that group.
 */
package com.airbnb.lottie.animation.content;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieProperty;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.TransformKeyframeAnimation;
import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.model.content.Repeater;
import com.airbnb.lottie.model.layer.BaseLayer;
import com.airbnb.lottie.utils.MiscUtils;
import com.airbnb.lottie.value.LottieValueCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class RepeaterContent implements DrawingContent, KeyPathElementContent, PathContent, BaseKeyframeAnimation.AnimationListener, GreedyContent
{

  /**
   * Invalidated from onValueChanged whenever the copies, offset or transform animation changes.
   */
  private final LottieDrawable lottieDrawable;
  private final BaseLayer layer;
  private final String name;
  /**
   * Scratch matrix reused for each copy in both getPath and draw.
   */
  private final Matrix transformMatrix = new Matrix();
  /**
   * Returned by getPath and reset on each call, so a caller's earlier result is overwritten by the
   * next getPath.
   */
  private final Path repeatPath = new Path();

  /**
   * Holds the contents absorbed from before this repeater.
   */
  private ContentGroup contents;

  /**
   * Animated copy count; the loops truncate it to an int, so 2.9 gives two copies and anything
   * below 1 gives none.
   */
  private final BaseKeyframeAnimation<Float, Float> copies;
  private final BaseKeyframeAnimation<Float, Float> offset;
  private final TransformKeyframeAnimation transform;

  private final boolean isHidden;

  public RepeaterContent(LottieDrawable lottieDrawable, BaseLayer layer, Repeater repeater)
  {
    this.lottieDrawable = lottieDrawable;
    this.layer = layer;
    this.name = repeater.getName();
    this.isHidden = repeater.isHidden();

    this.copies = repeater.getCopies().createAnimation();
    layer.addAnimation(copies);
    copies.addUpdateListener(this);

    this.offset = repeater.getOffset().createAnimation();
    layer.addAnimation(offset);
    offset.addUpdateListener(this);

    this.transform = repeater.getTransform().createAnimation();
    transform.addAnimationsToLayer(layer);
    transform.addListener(this);
  }

  @Override
  public String getName()
  {
    return name;
  }

  @Override
  public void onValueChanged()
  {
    lottieDrawable.invalidateSelf();
  }

  @Override
  public void setContents(List<Content> contentsBefore, List<Content> contentsAfter)
  {
    // contents is null until absorbContent has run, so that call must come first.
    contents.setContents(contentsBefore, contentsAfter);
  }

  @Override
  public void absorbContent(ListIterator<Content> iterator)
  {
    // A second call returns here, so contents already absorbed are not taken again.
    if (contents != null)
    {
      return;
    }

    // Fast-forward the iterator until we find ourselves.
    while (iterator.hasPrevious() && iterator.previous() != this)
    {
    }

    List<Content> contentsAbove = new ArrayList<>();
    // Each earlier sibling is removed through the iterator, so the parent list no longer draws
    // them itself; only the repeater draws them.
    while (iterator.hasPrevious())
    {
      contentsAbove.add(iterator.previous());
      iterator.remove();
    }
    // The siblings were collected walking backwards, so the reverse restores their order: for a
    // list [A, B, this] the loop collects [B, A] and this gives [A, B].
    Collections.reverse(contentsAbove);

    contents = new ContentGroup(lottieDrawable, layer, "Repeater", isHidden, contentsAbove, null);
  }

  @Override
  public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents)
  {
    // Reports the bounds of the absorbed group under parentMatrix alone; no copy transform is
    // applied here.
    contents.getBounds(outBounds, parentMatrix, applyParents);
  }

  @Override
  public Path getPath()
  {
    Path path = contents.getPath();

    repeatPath.reset();

    float copies = this.copies.getValue();
    float offset = this.offset.getValue();

    // With copies 3.7 and offset 0.5, (int) gives 3, and copies are added at transform positions
    // 2.5, 1.5 and 0.5.
    for (int i = (int) copies - 1; i >= 0; i--)
    {
      transformMatrix.set(transform.getMatrixForRepeater(i + offset));
      repeatPath.addPath(path, transformMatrix);
    }
    return repeatPath;
  }

  @Override
  public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha)
  {
    float copies = this.copies.getValue();
    float offset = this.offset.getValue();

    // The opacities are stored as percentages and divided down to the 0 to 1 range used by lerp.
    float startOpacity = transform.getStartOpacity().getValue() / 100f;
    float endOpacity = transform.getEndOpacity().getValue() / 100f;

    // Copies run from the highest index down, so copy 0 is drawn last and sits on top.
    for (int i = (int) copies - 1; i >= 0; i--)
    {
      // The parent matrix goes in first and the copy transform is pre-concatenated, so each copy
      // is moved in the layer's local space before the parent transform applies.
      transformMatrix.set(parentMatrix);
      transformMatrix.preConcat(transform.getMatrixForRepeater(i + offset));

      // The fraction is i / copies: with 4 copies, start 1.0 and end 0.5, copy 3 gets lerp(1, 0.5,
      // 0.75) = 0.625, which is alpha 159 for a parentAlpha of 255.
      float opacity = MiscUtils.lerp(startOpacity, endOpacity, i / copies);
      int alpha = (int) (parentAlpha * opacity);

      contents.draw(canvas, transformMatrix, alpha);
    }
  }

  @Override
  public <T> void addValueCallback(T property, @Nullable LottieValueCallback<T> callback)
  {
    // Transform properties are tried first. Only if the transform does not take the property are
    // the copies and offset checked, and any other property is ignored.
    if (transform.applyValueCallback(property, callback))
    {
      return;
    }
    if (property == LottieProperty.REPEATER_COPIES)
    {
      copies.setValueCallback((LottieValueCallback<Float>) callback);
    }
    else if (property == LottieProperty.REPEATER_OFFSET)
    {
      offset.setValueCallback((LottieValueCallback<Float>) callback);
    }
  }

  @Override
  public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath)
  {
    // Key path matching is delegated to MiscUtils, with this repeater as the content that matches.
    MiscUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
  }
}
