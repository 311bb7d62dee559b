package com.ralnenia.bioar.biology

import com.unity3d.player.UnityPlayerActivity

/**
 * The AR scene, played by the Unity player.
 */
class AugmentedActivity : UnityPlayerActivity()
