package sdk.pendo.io.crashreport

import io.reactivex.functions.Consumer
import sdk.pendo.io.network.HttpException
import sdk.pendo.io.crash.CrashFilter
import sdk.pendo.io.util.ErrorTracker

/**
 * Reports throwables that pass the crash filter, tagged by the kind of throwable.
 */
class CrashReporter : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        // Throwables the filter rejects are dropped without any report.
        if (CrashFilter.shouldReport(error)) {
            // The first matching branch wins, so any Exception is tagged UnexpectedException.
            ErrorTracker.report(error, when (error) {
                is Exception -> "UnexpectedException"
                is HttpException -> "HttpException"
                else -> "PossibleCrash"
            }, null)
        }
    }
}
