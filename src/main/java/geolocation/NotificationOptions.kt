package geolocation

/** a: the resource name, b: the resource type. */
class NotificationIcon(@JvmField val a: String, @JvmField val b: String)

class NotificationOptions(
    val icon: NotificationIcon,
    val title: String?,
    val text: String?,
    val ongoing: Boolean,
    val color: Int?
)
