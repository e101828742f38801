/*
 * Shows a fixed terms-and-conditions screen as a support-library Fragment. onCreateView inflates
 * the layout, stores four TextViews in fields, clears a static flag on MainActivity and calls
 * showText. showText shows a non-cancellable progress dialog and starts a background thread. That
 * thread waits about one second, then posts a Runnable to the UI thread that reveals two views,
 * fills two texts with hard-coded strings and dismisses the dialog. The dialog is kept in a field
 * so that onDestroyView can also dismiss it, and the options-menu callback replaces any existing
 * menu items with this screen's menu.
 */
package com.milerio.smarttube.milerio;

import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.milerio.smarttube.R;

/**
 * The class extends the support-library Fragment, so a FragmentActivity hosts it and the support
 * fragment manager drives its lifecycle callbacks. Its fields describe the views from the most
 * recent onCreateView and are reassigned each time the view is rebuilt, for example after the
 * fragment is replaced and then shown again.
 */
public class TermAndConditionActivity extends Fragment {

    /**
     * All four are set in onCreateView and read later by the Runnable that showText posts. Because
     * they live on the fragment and not on the view, that Runnable reaches whatever views the
     * latest onCreateView assigned. term_condition_text also supplies the post() call that moves
     * work back to the UI thread.
     */
    TextView term_condition_text,message,term_condition,disclaimer;

    /**
     * Tag for both Log.d calls. It is a final instance field, not a static one, so each fragment
     * instance holds its own reference to the same literal.
     */
    final String TAG = "TermAndCondition";

     /**
      * A new dialog is created on every showText call. Two places share it: the posted Runnable
      * dismisses it once the texts are set, and onDestroyView dismisses it when the view is torn
      * down. Each call overwrites the field, so only the latest dialog can be reached from here.
      */
     ProgressDialog pDialog;

    /**
     * The fragment manager calls this when it needs the fragment's view. The layout is inflated
     * with attachToRoot false because the fragment manager adds the returned view to the container
     * itself. Attaching it here as well would make that later add fail, since the view would
     * already have a parent. The container argument is still passed so the root gets the right
     * layout parameters.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(
                R.layout.term_and_condition_activity, container, false);

        // Debug log written each time the view is created. The text is a fixed literal and carries
        // no state.
        Log.d(TAG,"check the setting activity");

        // This view receives the long terms text and is the one whose post() schedules the UI
        // update. findViewById returns null if the inflated layout has no view with this id. The
        // cast only gives the result its type.
        term_condition_text = (TextView)rootView.findViewById(R.id.term_condition_txt);

        // Receives the short introductory paragraph set in the posted Runnable.
        message = (TextView)rootView.findViewById(R.id.message);
        // Only its visibility is changed in this code and no text is assigned, so whatever it
        // displays comes from the layout.
        term_condition = (TextView)rootView.findViewById(R.id.term_condition);
        // Like term_condition, it is only made visible by the Runnable. Its content comes from the
        // layout.
        disclaimer = (TextView)rootView.findViewById(R.id.disclaimer);

        // Writes false to a static boolean on MainActivity every time this view is built. Other
        // code reads the flag, and nothing in this fragment ever sets it back to true.
        MainActivity.check_back = false;


        // This call must follow the four lookups, because the posted Runnable dereferences those
        // fields. It runs before the view is returned, so the dialog appears while the view is not
        // yet on screen. The worker's one-second sleep means the post normally happens after the
        // fragment manager has attached the view.
        showText();
        // Returns the unattached root, which the fragment manager then places in the container.
        return rootView;
    }

    /**
     * Builds and shows the dialog on the calling UI thread, then leaves the waiting to a new
     * background thread so the UI thread is never blocked. The view changes come back to the UI
     * thread through View.post. The path of control is: UI thread shows the dialog, worker sleeps,
     * worker posts, and the UI thread sets the texts and dismisses the dialog. Calling it a second
     * time creates a second dialog and a second thread, and the field then points only at the
     * newer dialog.
     */
    private void showText(){

        // A dialog needs an Activity context to get a window token. getActivity() is non-null here
        // because showText is only reached from onCreateView, while the fragment is attached.
        pDialog = new ProgressDialog(getActivity());
        // Only a message is set. No progress value or style is set, so the dialog uses the default
        // indeterminate spinner.
        pDialog.setMessage("Loading...");
        // Because the dialog cannot be cancelled, neither back presses nor touches outside it
        // close it. The dismiss() call at the end of the posted Runnable removes it, or
        // onDestroyView does when the view goes before the Runnable runs.
        pDialog.setCancelable(false);
        // show() runs on the UI thread, and the dialog covers the fragment at once. It stays until
        // a dismiss() call, either in the posted Runnable or in onDestroyView.
        pDialog.show();

        // Fills in the texts on the UI thread after a short delay
        new Thread(){
            // Runs on the new worker thread, where views must not be touched directly. All view
            // work is therefore wrapped in the posted Runnable.
            @Override
            public void run() {
                // The try only guards Thread.sleep. If the sleep is interrupted, the catch does
                // nothing, the post is skipped, and the dialog stays until onDestroyView dismisses
                // it.
                try {

                    // Pauses the worker thread for 1000 ms while the UI thread keeps running and
                    // the spinner keeps animating. For example, if the dialog appears at t=0, the
                    // texts are filled and the dialog removed at about t=1 s plus the time the UI
                    // thread takes to reach the queued message.
                    Thread.sleep(1000);
                    // View.post queues the Runnable on the main thread's message queue. Calling
                    // setText or setVisibility directly from this worker thread would throw
                    // CalledFromWrongThreadException. This view is used as the handle, but any
                    // view in the same window would deliver the Runnable to the same thread.
                    term_condition_text.post(new Runnable() {
                        // Runs on the UI thread in this order: reveal the two views, set both
                        // texts, then dismiss the dialog. Because the dismiss comes last, the
                        // dialog stays up until every text has been assigned.
                        public void run() {
                            // Revealing both views in the same Runnable that sets the texts makes
                            // them appear in the same frame as the filled-in content, rather than
                            // before it.
                            term_condition.setVisibility(View.VISIBLE);
                            disclaimer.setVisibility(View.VISIBLE);

                            // Sets the short introductory paragraph. The argument is two string
                            // literals joined with +, which Java folds into one constant at
                            // compile time, so no concatenation runs here. The embedded \n splits
                            // it into two paragraphs inside the TextView.
                            message.setText("This website www.ridehelper.example and the mobile application Milerio is owned and managed by Example Transit Services Company, a company registered under the Companies Act, 2013 and having its registered office at Example House, 2nd floor, Sample Street, Block 7, Exampletown – 000000.\n" +
                                    "Your access to and use of this website/application is subject to the following terms and conditions and all applicable laws. By accessing and browsing this website/application, you are deemed to have read and accepted and agreed to be bound by this disclaimer.");

                            term_condition_text.setText("If you browse the Website (defined hereinafter) and/or use the Application (defined hereinafter) or use our Services (defined hereinafter) in any way, you accept, agree to comply with and be bound by this Agreement (defined hereinafter) which forms a binding Agreement between you and MileRio (defined hereinafter).\n" +
                                    "If you do not wish to be bound by this Agreement, please do not access and use this Website and/or Application or use our Services in any way.\n" +
                                    "This Agreement may be modified from time to time at the sole discretion of MileRio. It is your responsibility to review the Agreement from time to time. \n" +
                                    "If you continue to use the Website/Application or use our Service, after notice of change has been intimated or published on our Website/Application, you thereby provide your consent to the changed practices and terms. For this reason, we encourage you to review the Agreement each time you access and use the Website/Application. \n" +
                                    "Most content and some of the features on the Website/Application are made available to Users free of charge. However, MileRio reserves the right to terminate access to certain areas or features of the Website/Application at any time for any reason, with or without notice.\n" +
                                    "I. DEFINITIONS:\n" +
                                    "For the purposes of the Terms and conditions.\n" +
                                    "“Agreement” shall mean the terms and conditions of use, the Privacy Policy and other policies of MileRio;\n" +
                                    "“Application” shall mean the application supplied by MileRio and downloaded and installed by you on your mobile device, tablet, laptop, computer, etc.\n" +
                                    " \n" +
                                    "“MileRio”, “we”, “our” and “us” shall mean Example Transit Services Company;\n" +
                                    "“Driver” or “Drivers” shall mean the driver engaged by you using our Website/Application/Services; \n" +
                                    "“Force Majeure” shall have the meaning as set out in Clause XI; \n" +
                                    "“Service” or “Services” shall mean the service of providing short-term/long-term private Driver solutions via the Application/Website more particularly described in Clause II; \n" +
                                    "“User” or “Users” shall have the meaning as set out in Clause IV;\n" +
                                    "“Website” shall mean the website www.ridehelper.example.\n" +
                                    "“You”, “yourself”, “yourselves” and “your” shall mean a user, who meets the eligibility criteria set out below; \n" +
                                    "II. SERVICES DESCRIPTION:\n" +
                                    "MileRio provides a technology based service which enables the hiring of Drivers by Users for a point to point pick up and drop off service, within city limits and outside city limits, through the Application, Website and its call center/office. The service is designed to offer you information and a means of obtaining short-term private Driver solutions to coordinate point-to-point and round trip private Driver services, at your request. As a User, you authorise MileRio to operate your vehicle and make decisions on your behalf during the period of time you avail our Services. \n" +
                                    "III. USE OF SERVICE, APPLICATION AND WEBSITE:\n" +
                                    "The Application and the Website allows you to send a request for Service to a Driver. The GPS receiver on the mobile device (smart phone)/computer shall detect your location and shall send your location and information to the relevant Driver. MileRio has the sole and complete discretion to accept or reject each request for providing the Service. MileRio also has sole and complete discretion over whether to use the Application/Website to receive the leads generated through the Application/Website. If MileRio accepts a request, the Application/Website notifies you and provides information regarding the Driver, including his name and contact details. The Application/Website also allows you to view the Driver’s progress towards the pick-up point, operating conditions permitting in real time.\n" +
                                    "MileRio shall undertake commercially reasonable efforts to bring you into contact with a Driver in order to avail the Services, subject to the availability of Drivers in or around your location at the moment of your request for the Services.\n" +
                                    "MileRio itself does not provide transportation services. It is up to the User to offer transportation. MileRio only acts as an intermediary between the Driver and you. You agree and acknowledge by using our Services that MileRio is only an intermediary and therefore any dispute/liability or claim that may arise will be at your sole risk and expense and MileRio shall not be liable for the same. Driver disclaims any and all liability which may arise out of a deficiency in service knowing/accidental or otherwise.\n" +
                                    "IV. USER ELIGIBILITY:\n" +
                                    "User means any individual or business entity/organisation that legally operates in India or in other countries, and uses and has the right to use the Services provided by MileRio. Our Services are available only to those individuals or entities who can execute legally binding contracts under the applicable law. Therefore, in case of individuals, a User must not be a minor as per Indian Law; i.e. User(s) must be at least 18 (eighteen) years of age to be eligible to use our Services, have valid and legal authorisation to engage a driver to utilise the subject vehicle.\n" +
                                    "MileRio advises its Users that while accessing the Website/Application, they must follow/abide by the applicable laws. MileRio may, at its sole discretion, refuse its Services to anyone at any time.\n" +
                                    "This Agreement applies to all Services offered on the Website/Application collectively with any additional terms and conditions that may be applicable.\n" +
                                    "V. REGISTRATION:\n" +
                                    "In order to access the features of our Service, you must set up an account with us using the online registration form. While creating your account, you must provide accurate and complete information including name, contact number, email address, etc. You may access your account by entering your user ID and password. You are solely responsible for the activity that occurs on your account and you must keep your account password secure. You must notify us immediately of any breach of security or unauthorized use of your account.\n" +
                                    "Please see our Privacy Policy to know more about how your personal information would be used.\n" +
                                    "VI. PRICING\n" +
                                    "You only pay Rs 1.3/- (One Rupee and Thirty Paisa Only) per minute. This price is only subject to the duration of use being 8 (right) or more than 8 (eight) hours.\n" +
                                    "VII. CANCELLATION AND REFUND\n" +
                                    "Bookings cancelled within 15 (fifteen) minutes of making the booking will not be charged, bookings cancelled after 15 (fifteen) minutes of booking will incur a nominal cancellation charge of Rs.80/- (Rupees Eighty Only).\n" +
                                    "No Refund Policy\n" +
                                    "We follow a no refund policy and do not offer any refunds to our Users in any event. \n" +
                                    "VIII. TERMS AND CONDITIONS FOR USE OF SERVICES:\n" +
                                    "The following terms and conditions shall apply to Users utilising the Services offered by MileRio:\n" +
                                    "The User shall pay the driver fare (as displayed in the Application/Website) or as agreed to and listed on the Application/Website, parking charges, additional night surcharge (as applicable), one way trips, toll charges and any fee or levy presently payable or hereinafter imposed by the law or required to be paid for availing the Services.\n" +
                                    "The User agrees and accepts that the use of the Services provided by MileRio is at the sole risk of the User, and further acknowledges that MileRio disclaims all representations and warranties of any kind, whether express or implied. All Services are provided “AS IS”.\n" +
                                    "The MileRio or the Driver has the right to refuse the Service in the following circumstances:\n" +
                                    "i. if the User is found to be in an intoxicated state or is found misbehaving with other passengers or the Driver, or is causing a nuisance;\n" +
                                    "ii. if the User is misusing, soiling or damaging any of the devices (technical/non-technical) of the Driver; and\n" +
                                    "iii. if the User asks the Driver to break any traffic/RTO/city police and/or government rules for any purpose, the Driver has the right to refuse such a request by the User.\n" +
                                    "Without prejudice to the above, MileRio makes no representation or warranty that:\n" +
                                    "i. the Services will meet the User’s requirements; and\n" +
                                    "ii. the Services will be uninterrupted, timely, secure or error-free.\n" +
                                    "The information on this Website/Application is provided \"AS IS\" with no guarantee of completeness, accuracy, timeliness or of the results obtained from the use of this information, and without warranty of any kind, express or implied, including, but not limited to warranties of performance, merchantability and fitness for a particular purpose. Nothing herein shall to any extent substitute for the independent investigations and the sound technical and business judgment of the Users. In no event shall MileRio be liable for any direct, indirect, incidental, punitive, or consequential damages of any kind whatsoever with respect to the Service. Users of this site must hereby acknowledge that any reliance upon any content shall be at their sole risk.\n" +
                                    "If any User misses his/her train or flight or bus, MileRio will not be liable for any compensation.\n" +
                                    "MileRio is hereby authorized to use the location based information provided by any of the telecommunication companies when the User uses the mobile phone to make a booking. The location based information will be used only to facilitate and improve the probability of locating a Driver for the User.\n" +
                                    "MileRio shall be entitled to disclose to any government body the particulars of the User in the possession, in its absolute discretion.\n" +
                                    "MileRio shall be entitled at any time without giving any reason to terminate the booking of Drivers done by the User.\n" +
                                    "If the User has any complaints in respect of the Services or the use of the Driver, the User has to inform MileRio of the same in writing within 24 (twenty four) hours of using the Driver or the Services.\n" +
                                    "MileRio shall not be liable for any conduct of the Drivers. However, MileRio encourages you to notify it of any complaints that you may have against any Driver or the Services.\n" +
                                    "IX. PROHIBITED USES:\n" +
                                    "You are prohibited from violating or attempting to violate any security features of our Website/Application, including, without limitation:\n" +
                                    "accessing content or data not intended for you, or logging onto a server or account that you are not authorized to access;\n" +
                                    "attempting to probe, scan or test the vulnerability of our Website/Application or any associated services, system or network, or to breach security or authentication measures without proper authorization;\n" +
                                    "using any automated process or service (such as, by way of example only, any spider, robot, or automated searching or \"scraping\" tool) to monitor, access or copy any content from any Website/Application;\n" +
                                    "interfering or attempting to interfere with service to any user, host, or network, including, without limitation, by means of submitting a virus to the Website/Application, overloading, initiating or facilitating any \"denial of service\" attack, \"flooding,\" \"spamming,\" \"mail bombing,\" or \"crashing\";\n" +
                                    "using our Website/Application or servers to send unsolicited e-mail, including, without limitation, promotions, or advertisements for products or services;\n" +
                                    "forging any TCP/IP packet header or any part of the header information in any e-mail or in any posting using our Website/Application; or\n" +
                                    "attempting to modify, reverse-engineer, decompile, disassemble, or otherwise reduce or attempt to reduce to a human-perceivable form any of the source code used by MileRio in providing the Website/Application or our Services. Any violation of system or network security may subject you to civil and/or criminal liability, and will result in a loss of your ability to access and use the Website/Application.\n" +
                                    "X. REPRESENTATIONS AND WARRANTIES:\n" +
                                    "As a precondition to your use of the Services, you represent and warrant that:\n" +
                                    "The information you provide to MileRio is accurate and complete. MileRio is entitled, at all times, to verify the information that you have provided and to refuse the Services or use of the Application/Website without providing any reasons whatsoever.\n" +
                                    "You will only use our Services using authorized means. You are responsible to check and ensure you download the correct Application for your device or open the correct Website in your computer. MileRio shall not be liable if you do not have a compatible device or if you download the wrong version of the Application for your device or Website for the computer. MileRio reserves the right to terminate your use of our Services and the use of the Application/Website should you use our Services or Application/Website with an incompatible or unauthorised device.\n" +
                                    "You have the legal right and authority to possess and operate the vehicle when engaging our Services and you confirm, represent and warrant that the said vehicle is in good and safe operating condition and meets the industry safety standards and all applicable statutory requirements for a motor vehicle of its kind.\n" +
                                    "You will be solely responsible for any and all liability which results from or is alleged as a result of the condition of your vehicle, legal compliance, etc., including, but not limited to, personal injuries, death and property damages.\n" +
                                    "You will be solely responsible for the full functionality of your vehicle. If your vehicle fails to function (electrical, mechanical or other) in any way while the Services are being availed by you, you will be responsible for all storage fees, roadside assistance, alternate transportation and repair of any kind and neither MileRio nor the Driver shall be responsible in any manner whatsoever. \n" +
                                    "You have the legal right to designate the Driver as your agent and delegate actual authority to the Driver to operate your vehicle and make decisions on your behalf for the purposes of providing the Services offered through the MileRio platform.\n" +
                                    "You are named or scheduled on the insurance policy covering the vehicle you use when engaging our Services.\n" +
                                    "You have a valid policy of insurance (in coverage amounts consistent with all applicable legal requirements) for the operation of your vehicle to cover any anticipated losses related to your participation in the Services or the operation of your vehicle by the Driver. In the event of a motor vehicle accident you will be solely responsible for compliance with any applicable statutory or department of motor vehicles requirements and for all necessary contacts with your insurance provider. Other than any personal or criminal liability attaching to the Driver, you will be solely responsible for all consequences arising out of the use of our Services. In any event, MileRio shall have no responsibility or liability on this account whatsoever.\n" +
                                    "You specifically authorize us to use, store or otherwise process your “sensitive personal data or information” (as such term is defined in Information Technology (Reasonable security practices and procedures and sensitive personal data or information) Rules, 2011) in order to provide the Services to you. Subject to applicable law, all information provided to us by you shall be deemed to be our information to use as we desire.\n" +
                                    "You will obey all applicable laws related to the matters set forth herein, and will be solely responsible for any violations of the same.\n" +
                                    "XI. LIMITATION OF LIABILITY:\n" +
                                    "The information, recommendations and/or Services provided to you on or through the Website/Application are for general information purposes only and do not constitute advice. MileRio will take reasonable steps to keep the Website/Application and its contents correct and up to date but does not guarantee that the contents of the Website/Application are free of errors, defects, malware and viruses or that the Website/Application are correct, up to date and accurate.\n" +
                                    "MileRio shall not be liable for any damages resulting from the use of, or inability to use, the Website/Application, including damages caused by malware, viruses or any incorrectness or incompleteness of the information on the Website/Application.\n" +
                                    "MileRio shall further not be liable for damages resulting from the use of, or the inability to use, electronic means of communication with the Website/Application, including but not limited to, damages resulting from failure or delay in delivery of electronic communications, interception or manipulation of electronic communications by third parties or by computer programs used for electronic communications and transmission of viruses.\n" +
                                    "Without prejudice to the foregoing, and insofar as allowed under mandatory applicable law, MileRio’s aggregate liability shall in no event exceed the equivalent of the amount for the payment of the Services.\n" +
                                    "The quality of the Services requested through the use of the Application/Website is entirely the responsibility of the Driver who ultimately provides such transportation services to you. MileRio under no circumstance accepts liability in connection with and/or arising from the Services provided by the Driver or any acts, actions, behaviour, conduct and/or negligence on the part of the Driver.\n" +
                                    "We shall not be held liable for any failure or delay in performing the Services where such failure arises as a result of any act or omission, which is outside our reasonable control such as unprecedented circumstances, overwhelming and unpreventable events caused directly and exclusively by forces of nature that can be neither anticipated, nor controlled, nor prevented by the exercise of prudence, diligence, and care, including but not limited to: war, riot, civil commotion; compliance with any law or governmental order, rule, regulation or direction and acts of third parties (“Force Majeure”).\n" +
                                    "If we have contracted to provide identical or similar Services to more than one User and are prevented from fully meeting our obligations to you by reason of an event of Force Majeure, we may decide at our absolute discretion which booking we will fulfill and give the Services to and to what extent.\n" +
                                    "We have taken all reasonable steps to prevent internet fraud and ensure any data collected from you is stored as securely and safely as possible. However, we shall not be held liable in the unlikely event of a breach in our secure computer servers or those of third parties other than as required under applicable law.\n" +
                                    "In the event we have a reasonable belief that there exists an abuse of vouchers and/or discount codes or suspect an instance of fraud, we may cause the User to be blocked immediately and reserve the right to refuse future Service. Additionally, should there exist an abuse of vouchers or discount codes, MileRio reserves the right to seek compensation from any and all such Users.\n" +
                                    "MileRio does not represent or endorse the accuracy or reliability of any information or advertisements contained on, distributed through, or linked, downloaded or accessed from or contained on the Website/Application, or the quality of any products, information or other materials displayed, or obtained by you as a result of an advertisement or any other information or offer in or in connection with the Service.\n" +
                                    "Offers are subject to MileRio's discretion and may be withdrawn at any time and without notice.\n" +
                                    "XII. INTELLECTUAL PROPERTY RIGHTS:\n" +
                                    "MileRio is the sole owner or lawful licensee of all the rights to the Website/Application and its content. Website/Application content means its design, layout, text, images, graphics, sound, video, etc. The Website/Application content embodies trade secrets and intellectual property rights protected under worldwide copyright and other laws. All title, ownership and intellectual property rights in the Website/Application and its content shall remain with MileRio.\n" +
                                    "All rights, not otherwise claimed under this Agreement or in the Website/Application, are hereby reserved. The information contained in this Website/Application is intended solely to provide general information for the personal use of the reader who accepts full responsibility for its use.\n" +
                                    "You may access the Website/Application, avail of the features, facilities and Services for your personal or internal requirements only. You are not entitled to duplicate, distribute, create derivative works of, display, or commercially exploit the Website/Application content, features or facilities, directly or indirectly, without our prior written permission. \n" +
                                    "Copyright\n" +
                                    "All content on this Website/Application is the copyright of MileRio except the third party content and link to third party website on our Website/Application, if any.\n" +
                                    "Systematic retrieval of MileRio content to create or compile, directly or indirectly, a collection, compilation, database or directory (whether through robots, spiders, automatic devices or manual processes) without written permission from MileRio is prohibited.\n" +
                                    "In addition, use of the content for any purpose not expressly permitted in the Agreement is prohibited and may invite legal action. As a condition of your access to and use of Services, you agree that you will not use the Website/Application to infringe the intellectual property rights of others in any way. MileRio reserves the right to terminate the account of a User upon any infringement of the rights of others in conjunction with use of the Service, or if MileRio believes that User’s conduct is harmful to the interests of MileRio, its affiliates, or other Users, or for any other reason in MileRio's sole discretion, with or without cause.\n" +
                                    "XIII. USER ACCOUNTS, OFFERS AND PROMOTIONS:\n" +
                                    "MileRio reserves the right to collect User data including name, contact information and other details to facilitate the Services or use of its platform to avail Services. All information collected from the User are on a bona fide basis. Misuse and misrepresentation of identity or contact details will lead to automatic termination of Services or the use of the platform, without prior notice to such Users.\n" +
                                    "User accounts bearing contact number and email IDs are created and owned by MileRio. Any promotional discounts and offers accumulated can be revoked without prior notice in the event of suspicious account activity or mala fide intent of the User.\n" +
                                    "In the case where the system is unable to establish unique identity of a User against a valid mobile number or e-mail ID, the account shall be indefinitely suspended. MileRio reserves the full discretion to suspend a User's account in the above event and does not have the liability to share any account information whatsoever.\n" +
                                    "XIV. LINKS TO THIRD PARTY SITES:\n" +
                                    "Links to third party sites are provided by the Application / Website as a convenience to Users and MileRio does not have any control over such sites i.e., content and resources provided by them.\n" +
                                    "MileRio may allow Users access to content, products or services offered by third parties through hyperlinks (in the form of word link, banners, channels or otherwise) to such third party's website. You are cautioned to read such sites' terms and conditions and/or privacy policies before using such sites in order to be aware of the terms and conditions of your use of such sites. The Users acknowledge that MileRio has no control over such third party's site, does not monitor such sites, and MileRio shall not be responsible or liable to anyone for such third party site, or any content, products or services made available on such a site.\n" +
                                    "XII. TERMINATION:\n" +
                                    "MileRio reserves the right to deny access to particular Users to any/all of its Services without any prior notice/explanation in order to protect the interests of MileRio and/or other Users. MileRio reserves the right to limit, deny or create different access to the Website/Application and its features with respect to different Users.\n" +
                                    "We reserve the right to terminate your account or your access to the Website/Application immediately, with or without notice to you, and without liability:\u00a0\n" +
                                    "i. if you have violated any of the terms of the Agreement;\u00a0\n" +
                                    "ii. if you have furnished us with false or misleading information;\u00a0\n" +
                                    "iii. pursuant to requests by law enforcement or other government agencies;\u00a0\n" +
                                    "iv. in case of unexpected technical or security issues or problems;\u00a0\n" +
                                    "v. in case of discontinuance or material modification to the Services (or any part thereof); and/or\u00a0\n" +
                                    "vi. in case of interference with use of our Website/Application by others.\n" +
                                    "In the event of termination by you or us, your account will be disabled and you will not be granted access to your account or any information or content contained in your account. You will not attempt to create another account for accessing and using the Website/Application without the written consent of MileRio.\n" +
                                    "The Agreement shall remain in full force and effect while you have an account with us. Even after termination of your account with us, certain provisions of the Agreement will remain in effect, including but not limited to, Intellectual Property Rights, Prohibited Uses and Indemnification. You agree that we will not be liable to you or any third party for taking any of these actions.\n" +
                                    "Notwithstanding the termination of the Agreement, you shall continue to be bound by the terms of the Agreement in respect of your prior use of this Website/Application and all matters connected with, relating to or arising from such use.\n" +
                                    "XIV. INSURANCE AND DAMAGE TO PROPERTY:\n" +
                                    "We do not procure insurance for, nor are we responsible for, damage or loss of any personal belongings or intellectual property whilst providing the Services. The User is liable to any and all insurance as maybe required by law.\n" +
                                    "XV. INDEMNITY:\n" +
                                    "The User shall defend, indemnify and hold, MileRio, its affiliates, its licensors, and each of their officers, directors, other Users, employees, attorneys and agents, harmless from and against any and all claims, costs, damages, losses, liabilities and expenses (including attorneys' fees and costs) arising out of or in connection with the:\n" +
                                    "i. violation or breach of the Agreement or any applicable law or regulation, whether or not referenced herein;\n" +
                                    "ii. violation of any rights of any third party, including the Driver via the Application/Website, and without limitation any copyright, property, or privacy right. \n" +
                                    "iii. use or misuse of the Application/Website or our Services.\n" +
                                    "iv. any accident, damage to property, injury or loss of life that may occur due to any reason whatsoever during the use of the Services. \n" +
                                    "This indemnity clause will survive this Agreement and your use of the Services.\n" +
                                    "XVI. MISCELLANEOUS\n" +
                                    "The information contained in the Website/Application is for general information purposes only. The information is provided by MileRio and while we endeavor to keep the information up to date and correct, we make no representations or warranties of any kind, express or implied, about the completeness, accuracy, reliability, suitability or availability with respect to the Website/Application or the information, products, services or related graphics contained on the Website/Application for any purpose. Any reliance you place on such information is, therefore, strictly at your own risk.\n" +
                                    "In no event will we be liable for any loss or damage, including without limitation, indirect or consequential loss or damage, or any loss or damage whatsoever arising from loss of data or profits arising out of, or in connection with, the use of this Website/Application or Service.\n" +
                                    "Every effort is made to keep the Website/Application to run smoothly. However, MileRio takes no responsibility for, and will not be liable for, the Website/Application being unavailable due to technical issues beyond our control.\n" +
                                    "The above mentioned Disclaimer, Terms of Use and the Privacy Policy constitute the entire agreement between the User and MileRio with respect to access to and use of the Website/Application and the Services offered by MileRio, superseding any prior written or oral agreements in relation to the same subject matter herein.\n" +
                                    "Notices: You consent to receive all communications including notices, agreements, disclosures, or other information from MileRio electronically. We may provide all such communications by email or by posting them on our Website/Application. You may also contact us at the following address:  \n" +
                                    "Example House, 2nd floor, \n" +
                                    "Sample Street, Block 7, \n" +
                                    "Exampletown – 000000.\n" +
                                    "XVII. JURISDICTION:\n" +
                                    "The Agreement shall be governed by the laws of India and the courts of Gurgaon shall have the exclusive jurisdiction in respect of any matters arising from the use of the Services offered by MileRio or the Agreement or any arrangement between MileRio and the User.");

                            // This is the normal path that removes the dialog, reached only after
                            // both texts are set. When the sleep is interrupted, this line does
                            // not run, and onDestroyView is the only remaining dismiss.
                            pDialog.dismiss();
                        }
                    });
                } catch (InterruptedException ie) {
                }
            }
        }.start();

    }


    /**
     * Called when the fragment's view is torn down, for example when the fragment is replaced or
     * the activity is finishing. A dialog still showing when its activity is destroyed leaks its
     * window, so dismissing here covers the cases the Runnable does not: the view going away
     * within the first second, or the sleep being interrupted.
     */
    @Override
    public void onDestroyView() {
        // The support Fragment requires each lifecycle override to call super, and it throws
        // SuperNotCalledException otherwise. super runs before the dialog is dismissed.
        super.onDestroyView();
        // pDialog is non-null here, because onCreateView, which always runs before this callback,
        // calls showText unconditionally. It dismisses the dialog from the most recent showText
        // call.
        pDialog.dismiss();
    }

    /**
     * The support library calls this only for fragments that have called setHasOptionsMenu(true).
     * When it is called, it replaces whatever is in the menu with this screen's own actions.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Debug log written each time this fragment contributes to the options menu.
        Log.d(TAG,"check the home fregamnt menu");
        // super is called before clear(), so clear() also removes anything in the menu at that
        // point, including items that the host activity or other fragments inflated earlier in the
        // same pass.
        super.onCreateOptionsMenu(menu, inflater);

        // Empties the menu so that sample_actions is not appended to items that are already there.
        // Without this line, the activity's items and this fragment's items would show side by
        // side, and identical entries could appear twice.
        menu.clear();
        // HONEYCOMB is API level 11. On a device at API 10, the menu stays empty after clear(). On
        // API 11 or higher, for example API 21, it gets the sample_actions items.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Adds the items defined in the sample_actions menu resource to the now-empty menu.
            inflater.inflate(R.menu.sample_actions, menu);
        }


    }

}
