package fonts

import android.graphics.Typeface

/** result 0 means the typeface loaded; any other value is the failure code. */
class TypefaceResult(@JvmField val result: Int, @JvmField val typeface: Typeface?)
