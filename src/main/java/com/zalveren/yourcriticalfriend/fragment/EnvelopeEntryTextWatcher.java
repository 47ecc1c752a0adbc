/*
 * Saves what the user types into one envelope entry's pair of text fields back to the envelope
 * entries table of the content provider. The watcher listens on only one of the two EditTexts, but
 * on each change it reads both and cuts each to 40 characters. It then builds a combined submit
 * text with EnvelopeHelper and updates the row whose ENVELOPEENTRY_ID is made from the envelope
 * ID, segment and order. A caller that sets the text from code can call ignoreNextChange() first
 * so that one change is not saved.
 */
package com.zalveren.yourcriticalfriend.fragment;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

import com.zalveren.yourcriticalfriend.helper.EnvelopeHelper;
import com.zalveren.yourcriticalfriend.provider.SWTContract;

import java.lang.ref.WeakReference;

class EnvelopeEntryTextWatcher implements TextWatcher {

  /**
   * -1 marks an unset segment or order; persistUserText refuses to write while either is still -1.
   */
  private int envelopeSegment = -1;
  private int envelopeEntryOrder = -1;
  private String envelopeId;
  private String envelopeEntryId;

  /**
   * Held weakly so the watcher does not keep the views alive; a cleared reference makes
   * persistUserText stop early.
   */
  private WeakReference<EditText> leftEditText;
  private WeakReference<EditText> rightEditText;

  private final Uri envelopeEntriesURI = SWTContract.buildUriForEntities("ENVELOPEENTRIES");

  /**
   * Last submit text written; it starts null, so the first real change always writes, and the same
   * text after that is skipped.
   */
  private String previousUserTextSubmit = null;

  private boolean ignoreNextChange = false;

  /**
   * Construct a new wrapper around the leftEditText and rightEditText.
   * The watcher is attached to the left edittext if firstIsVisible, otherwise to the right one.
   * @param leftEditText must not be null
   * @param rightEditText must not be null
   * @param firstIsVisible whether the first edittext is visible (or only the right one is)
   */
  public EnvelopeEntryTextWatcher(String envelopeId, int envelopeSegment, int order, EditText leftEditText, EditText rightEditText, boolean firstIsVisible) {

    this.envelopeId = envelopeId;
    this.envelopeSegment = envelopeSegment;
    this.envelopeEntryOrder = order;

    this.leftEditText = new WeakReference<>(leftEditText);

    this.rightEditText = new WeakReference<>(rightEditText);

    // Row key, e.g. envelope "abc", segment 2, order 3 gives "abc_2_3".
    this.envelopeEntryId = envelopeId + "_" + envelopeSegment + "_" + envelopeEntryOrder;

    if (firstIsVisible) {
      leftEditText.addTextChangedListener(this);
    } else {
      rightEditText.addTextChangedListener(this);
    }

  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  @Override
  public void afterTextChanged(Editable s) {
    persistUserText();
  }

  private void persistUserText() {

    Log.v("SWT", "persistUserText envelopeId: " + envelopeId + ", envelopeSegment: " + envelopeSegment + ", order: " + envelopeEntryOrder);

    // Checked first so the flag is used up by the next change even when a later guard would have
    // stopped it anyway.
    if( this.ignoreNextChange ) {
      Log.v("SWT", "Ignoring this change only");
      this.ignoreNextChange = false;
      return;
    }

    if (envelopeId == null || envelopeSegment == -1 || envelopeEntryOrder == -1) {
      Log.e("SWT", "Abandoning - envelopeId null, or envelopeSegment or envelopeEntryOrder not set: " + envelopeId + ", " + envelopeSegment + ", " + envelopeEntryOrder);
      new Error().printStackTrace();
      return;
    }

    if( this.leftEditText == null || this.rightEditText == null || this.leftEditText.get() == null || this.rightEditText.get() == null ) {
      Log.e("SWT", "leftEditText or rightEditText is null.");
      return;
    }

    // Only changes made while one of the two fields has focus are saved, which keeps text set from
    // code on unfocused fields out of the table.
    if( !this.leftEditText.get().isFocused() && !this.rightEditText.get().isFocused() ) {
      Log.v("SWT", "Ignoring, neither left nor right edittext is focused");
      return;
    }

    String storeUserTextLeft = this.leftEditText.get().getText().toString();
    String storeUserTextRight = this.rightEditText.get().getText().toString();
    ContentResolver resolver = this.leftEditText.get().getContext().getContentResolver();

    // Keeps at most 40 characters: a 50-character text keeps its first 40, a 12-character one
    // stays whole; the cut text is what is both stored and combined.
    String storeUserTextLeftTrimmed = storeUserTextLeft.substring(0, Math.min(storeUserTextLeft.length(), 40));
    String storeUserTextRightTrimmed = storeUserTextRight.substring(0, Math.min(storeUserTextRight.length(), 40));

    Log.v("SWT", "storeUserTextLeftTrimmed: " + storeUserTextLeftTrimmed);
    Log.v("SWT", "storeUserTextRightTrimmed: " + storeUserTextRightTrimmed);

    String userTextSubmit = EnvelopeHelper.userTextSubmit(envelopeSegment, envelopeEntryOrder, storeUserTextLeftTrimmed, storeUserTextRightTrimmed);
    Log.v("SWT", "storeUserTextSubmit: " + userTextSubmit);

    if (userTextSubmit.equals(previousUserTextSubmit)) {
      Log.v("SWT", "No changes to store.");
      return;
    }

    this.previousUserTextSubmit = userTextSubmit;

    ContentValues values = new ContentValues();
    values.put("ENVELOPEENTRY_USERTEXTLEFT", storeUserTextLeftTrimmed);
    values.put("ENVELOPEENTRY_USERTEXTRIGHT", storeUserTextRightTrimmed);
    values.put("ENVELOPEENTRY_USERTEXTSUBMIT", userTextSubmit);
    resolver.update(envelopeEntriesURI, values, "ENVELOPEENTRY_ID = ?", new String[]{envelopeEntryId});
    // Tells observers of the entries URI that the data changed so cursors on it can reload.
    resolver.notifyChange(envelopeEntriesURI, null);
  }

  void ignoreNextChange() {
    this.ignoreNextChange = true;
  }
}
