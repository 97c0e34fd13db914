package com.welrovan.folder;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

final class LauncherAnimUtils {
   static AnimatorSet createAnimatorSet() {
      return new AnimatorSet();
   }

   static ObjectAnimator ofFloat(View v, String property, float... values) {
      return ObjectAnimator.ofFloat(v, property, values);
   }
}
