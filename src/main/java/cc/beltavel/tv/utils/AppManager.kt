package cc.beltavel.tv.utils

class AppManager {
    companion object {
        val TAG = "AppManager"
    }
}
