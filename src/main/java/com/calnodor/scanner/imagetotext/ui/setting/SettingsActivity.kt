/*
 * Settings screen whose rows for back, share, bug report, rating and premium get their click
 * handlers once the binding is inflated and set as content. Rating opens a star dialog, and the
 * chosen value decides between a feedback dialog and the store listing. Feedback first tries one
 * specific mail app and falls back to a chooser-based mail intent. Both mail paths attach the same
 * device summary from currentAppInformation. System UI is hidden on create and again on every
 * resume.
 */
package com.calnodor.scanner.imagetotext.ui.setting

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calnodor.scanner.imagetotext.R
import com.calnodor.scanner.imagetotext.analytics.UserEvent
import com.calnodor.scanner.imagetotext.base.BaseActivity
import com.calnodor.scanner.imagetotext.databinding.ActivitySettingsBinding
import com.calnodor.scanner.imagetotext.ui.premium.UpgradePremiumActivity
import com.willy.ratingbar.BaseRatingBar
import com.willy.ratingbar.ScaleRatingBar

import es.dmoral.toasty.Toasty

import java.util.Locale

import timber.log.Timber

class SettingsActivity : BaseActivity() {
    private lateinit var binding: ActivitySettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        hideSystemUI()
        super.onCreate(savedInstanceState)
        binding = ActivitySettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setOnClickListeners()
    }

    private fun setOnClickListeners() {
        binding.btnBack.setOnClickListener(View.OnClickListener { v: View? -> finish() })
        binding.shareLayout.setOnClickListener(View.OnClickListener { v: View? -> shareThisApp() })
        binding.bugReportLayout.setOnClickListener(View.OnClickListener { v: View? -> sendGmailFeedback() })
        binding.rateLayout.setOnClickListener(View.OnClickListener { v: View? -> rateThisApp() })
        // The event is tracked before the stored subscription flag is checked. Non-subscribers go
        // to the upgrade screen, and subscribers only get a centred success toast.
        binding.premiumLayout.setOnClickListener {
            trackEvent(UserEvent.OPEN_PREMIUM)
            if (!SettingManager.isSubscription()) {
                val intent = Intent(this, UpgradePremiumActivity::class.java)
                startActivity(intent)
            } else {
                val toast = Toasty.success(this, "You are Premium user 👑", Toast.LENGTH_LONG, true)
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                toast.show()
            }
        }
    }

    private fun shareThisApp() {
        // The subject is the app name and the body is the share text followed by the store link,
        // offered through a chooser. Any exception is caught and ignored, so a failure leaves the
        // screen unchanged.
        try {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            val shareSub = getString(R.string.app_name)
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSub)
            val shareBody =
                getString(R.string.share_app_detail) + "\n" + "https://play.google.com/store/apps/details?id=com.calnodor.scanner.imagetotext"
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody)
            startActivity(Intent.createChooser(shareIntent, "choose one"))
        } catch (e: Exception) {
        }
    }

    private fun rateThisApp() {
        trackEvent(UserEvent.RATE_APP_REQUEST)
        val alertDialogBuilder = MaterialAlertDialogBuilder(this)
        val view = View.inflate(this, R.layout.show_rewards_rating_dialog, null)
        val alertDialog: AlertDialog

        val ratingBar = view.findViewById<ScaleRatingBar>(R.id.rating_bar)

        val btnNo = view.findViewById<MaterialButton>(R.id.no)
        alertDialogBuilder.setView(view)
        alertDialog = alertDialogBuilder.create()
        // Both the flag and the mask are FLAG_NOT_FOCUSABLE, so the dialog window does not take
        // input focus.
        alertDialog.window
            ?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
        // Any value below 5 opens the feedback dialog and is tracked by bucket. 1, 2 and 3 match
        // exactly, and any other value below 5, such as 4.0 or 3.5, is tracked as FOUR_STAR. A
        // rating of 5 tracks the event and opens the store listing instead.
        ratingBar.setOnRatingChangeListener { baseRatingBar: BaseRatingBar?, rating: Float, fromUser: Boolean ->
            Timber.d("rating = %f", rating)
            if (rating < 5) {
                showSendFeedbackDialog()
                if (rating == 1.0f) {
                    trackEvent(UserEvent.ONE_STAR)
                } else if (rating == 2.0f) {
                    trackEvent(UserEvent.TWO_STAR)
                } else if (rating == 3.0f) {
                    trackEvent(UserEvent.THREE_STAR)
                } else {
                    trackEvent(UserEvent.FOUR_STAR)
                }
            } else {
                trackEvent(UserEvent.OPEN_PLAY_STORE)
                openPlayStore()
            }
            // The rating dialog closes in every branch, after the feedback dialog or the store
            // activity has been started.
            alertDialog.dismiss()
        }
        btnNo.setOnClickListener(View.OnClickListener { v: View? -> alertDialog.dismiss() })
        alertDialog.show()
    }


    /**
     * The market scheme is tried first. If no activity handles it, ActivityNotFoundException
     * switches to the web listing for the same package name.
     */
    private fun openPlayStore() {
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=$packageName")
                )
            )
        } catch (anfe: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                )
            )
        }
    }

    private fun showSendFeedbackDialog() {
        val alertDialogBuilder = MaterialAlertDialogBuilder(this)
        val view = View.inflate(this, R.layout.feedback_dialog, null)
        val alertDialog: AlertDialog

        val btnSend = view.findViewById<Button>(R.id.send_feedback)
        alertDialogBuilder.setView(view)
        alertDialog = alertDialogBuilder.create()
        alertDialog.window
            ?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
            )
        // Send starts the mail flow first and then closes this dialog.
        btnSend.setOnClickListener {
            sendGmailFeedback()
            alertDialog.dismiss()
        }
        alertDialog.show()
    }

    private fun sendGmailFeedback() {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"

        // Add data to the intent, the receiving app will decide
        // what to do with it.
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@textscanner.example"))
        intent.putExtra(
            Intent.EXTRA_SUBJECT,
            "Feedback about Text Scanner Pro"
        )
        intent.putExtra(Intent.EXTRA_TEXT, currentAppInformation)
        // setPackage limits the intent to that single app. If it is missing, startActivity throws
        // and the catch below uses the generic mail path.
        intent.setPackage("com.google.android.gm")
        try {
            startActivity(intent)
        } catch (ex: Exception) {
            sendEmailFeedback()
        }
    }

    private fun sendEmailFeedback() {
        val emailIntent = Intent()

        emailIntent.type = "message/rfc822"
        emailIntent.action = Intent.ACTION_SEND
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@textscanner.example"))
        emailIntent.putExtra(
            Intent.EXTRA_SUBJECT,
            "Feedback about iGrammar"
        )
        emailIntent.putExtra(Intent.EXTRA_TEXT, currentAppInformation)

        // The rfc822 send intent is wrapped in a chooser, and the chooser intent itself is what
        // gets queried below.
        val intent = Intent.createChooser(emailIntent, "Send email")

        val targetedShareIntents = ArrayList<Intent>()
        val resInfo = packageManager.queryIntentActivities(intent, 0)
        if (!resInfo.isEmpty()) {
            for (info in resInfo) {
                val packageName = info.activityInfo.packageName
                Timber.d("packageName = %s", packageName.lowercase(Locale.ROOT))
                // A resolved package counts as a match when its lower-cased name contains
                // "android". Each match builds a fresh copy of the mail intent and starts a
                // chooser for it right away.
                if (packageName.lowercase(Locale.ROOT).contains("android")) {
                    val email = Intent()
                    email.type = "message/rfc822"
                    email.action = Intent.ACTION_SEND
                    email.putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@textscanner.example"))
                    email.putExtra(
                        Intent.EXTRA_SUBJECT,
                        "Feedback about iGrammar"
                    )
                    email.putExtra(Intent.EXTRA_TEXT, currentAppInformation)

                    targetedShareIntents.add(email)
                    if (!targetedShareIntents.isEmpty()) {
                        startActivity(Intent.createChooser(email, "Send email"))
                    }
                }
            }
        }
        // The list only records whether any package matched. With no match, the chooser built
        // above is shown with the send string as its title.
        if (targetedShareIntents.isEmpty()) {
            startActivity(Intent.createChooser(intent, getResources().getText(R.string.send)))
        }
    }

    private val currentAppInformation: String
        get() {
            var body = ""
            // trimIndent drops the leading blank line and the whitespace-only closing line, and
            // the empty line before it leaves one trailing newline. Each part therefore ends its
            // own line, giving a separator, Model, Manufacturer, version, sdk_version,
            // device_language such as en-US, a closing separator and a blank line.
            body += """
            ===========================
            Model = ${Build.MODEL}

            """.trimIndent()
            body += """
            Manufacturer = ${Build.MANUFACTURER}

            """.trimIndent()
            body += "version = " + 4 + "\n"
            body += "sdk_version = " + Build.VERSION.SDK_INT + "\n"
            body += "device_language = " + Locale.getDefault().toLanguageTag() + "\n"
            body += "===========================\n\n"
            return body
        }


    /**
     * Hiding system UI again here restores it whenever the screen returns to the foreground, for
     * example after the share chooser or a mail app.
     */
    override fun onResume() {
        super.onResume()
        hideSystemUI()
    }
}
