/*
 * A fragment with no members of its own, so it shows no view.
 */
package com.ralnenia.bioar.biology.view

import androidx.fragment.app.Fragment

class LabelFragment : Fragment()
