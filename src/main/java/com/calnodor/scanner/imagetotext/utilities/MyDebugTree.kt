/*
 * Timber debug tree that tags each log with the calling file, line and method.
 */
package com.calnodor.scanner.imagetotext.utilities

import timber.log.Timber

class MyDebugTree : Timber.DebugTree() {

    override fun createStackElementTag(element: StackTraceElement): String {
        return String.format("(%s:%s)#%s",
                element.fileName,
                element.lineNumber,
                element.methodName)
    }

}
