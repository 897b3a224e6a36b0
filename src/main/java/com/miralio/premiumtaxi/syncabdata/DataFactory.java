/*
 * Abstract base for records loaded from JSON. Subclasses mark public fields with DataAttribute,
 * and reflection over getFields drives loading (setValue), export (toJSON), summary and title
 * text, validation, and change detection against the JSONObject that initialize keeps as original.
 * ArrayList builds typed lists: it calls each subclass's Resources constructor, then initialize,
 * then setSummary. The static helpers parse dates and attach picker dialogs to TextInputEditText
 * fields. Each helper keeps the chosen value in the view's tag and shows its formatted text.
 * getValidationErrorMessage only reflects the list built by the last getValidationError call.
 */
package com.miralio.premiumtaxi.syncabdata;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.res.Resources;
import android.location.Geocoder;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every reflective pass in this class uses getClass().getFields(), so only public fields,
 * including inherited ones, that carry DataAttribute take part. Java does not define the order in
 * which getFields returns them, so joined summary or title parts may come out in any order.
 */
public abstract class DataFactory {
    public static Integer MIS_DEFAULT_USER = 0;
    public static Integer DEFAULT_USER = 2;
    public static Integer IOS_USER = 3;
    public static Integer WEB_USER = 4;
    public static Integer SYNCHANNEL_USER = 6;

    public String PrimaryText;
    public String SecondaryText;
    public Spanned SPANNED_Id;
    public Spanned SPANNED_Content;
    public int RES_Icon = 0;
    public String TEXT_Created = "";
    public String TEXT_Modified = "";
    /**
     * Locale of the instance, set once by the constructor. It stays Traditional Chinese unless the
     * library language resource selects English.
     */
    public Locale mLocale = Locale.TRADITIONAL_CHINESE;

    public Resources mResources;

    /**
     * res must be non-null because the constructor reads an integer resource from it at once.
     * Subclasses need a public constructor with exactly this signature, since ArrayList looks it
     * up by reflection.
     */
    public DataFactory(Resources res) {
        mResources = res;
        if (mResources.getInteger(R.integer.lib_language) == MyEnumeration.Language.English)
            mLocale = Locale.ENGLISH;
    }

    /**
     * Runtime retention is required because every member here is read through Field.getAnnotation
     * while the app runs. With class-only retention, every field would be skipped.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    public @interface DataAttribute {
        /**
         * getSummary joins the display values of fields with this flag set. getTitle does the same
         * with titleField.
         */
        boolean summaryField() default false;

        boolean titleField() default false;

        /**
         * Fields with this flag are the only ones listed in the confirmation text built by
         * getChangedDetail and getCreatedDetail.
         */
        boolean showChanged() default false;

        /**
         * Holds the name of another public field on the same object. The check runs only when both
         * fields have exactly the same type; otherwise, or when no such field exists, it passes.
         */
        String greaterThenField() default "";

        String lessThenField() default "";

        /**
         * Parsed with Integer.parseInt or Double.parseDouble, depending on the field type. Text
         * that does not parse throws NumberFormatException, a subclass of
         * IllegalArgumentException, so it is caught and the check passes.
         */
        String minValue() default "";

        String maxValue() default "";

        /**
         * Applies only to String fields. Zero, the default, disables the check.
         */
        int maxLength() default 0;

        boolean required() default false;

        /**
         * When this is zero, getCaption(Field) falls back to an asterisk followed by the field's
         * full toString text.
         */
        int captionResId() default 0;

        /**
         * Used only for display. setValue and toJSON always use the fixed pattern of SDF and
         * getDate(String).
         */
        String dateFormat() default "yyyy-MM-dd HH:mm:ss";

        /**
         * A java.util.Formatter pattern used to display Integer and Double fields. When empty,
         * Integers use "%,d" and Doubles use "%,2f".
         */
        String formatter() default "";
    }

    /**
     * Used by toJSON to write Date fields. Its pattern is the same one getDate(String) parses, so
     * dates written here read back through setValue.
     */
    private static SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.TRADITIONAL_CHINESE);

    /**
     * Returns null for null, for the literal text "null", for an empty string, and for text that
     * does not match the pattern. A parse failure is only printed, never thrown. A new formatter
     * is made on each call rather than reusing SDF.
     */
    public static Date getDate(String val) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.TRADITIONAL_CHINESE);

        Date date = null;
        try {
            if (val != null)
                if (!val.equals("") && !val.equals("null"))
                    date = sdf.parse(val);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }

        return date;
    }

    /**
     * Same null and "null" handling as the overload above, but with the caller's pattern and the
     * device's default locale.
     */
    public static Date getDate(String val, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format);

        Date date = null;
        try {
            if (val != null)
                if (!val.equals("") && !val.equals("null"))
                    date = sdf.parse(val);
        } catch (ParseException ex) {
            ex.printStackTrace();
        }
        return date;
    }

    /**
     * month is zero-based, as Calendar and DatePickerDialog use it. The time of day is cleared to
     * midnight. Because the date and every time field are overwritten, the callers here pass null,
     * which starts from the current time.
     */
    public static Date getDatePart(Date date, int year, int month, int day) {
        Calendar cal = Calendar.getInstance();

        if (date != null) {
            cal.setTime(date);
        }

        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DATE, day);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTime();
    }

    /**
     * Keeps the calendar day of date, or of today when date is null, and replaces the time. For
     * example, hour 14 and min 5 give 14:05:00.000 on that day. Seconds and milliseconds are
     * zeroed, so stored times compare equal at minute precision.
     */
    public static Date getTimePart(Date date, int hour, int min) {
        Calendar cal = Calendar.getInstance();

        if (date != null) {
            cal.setTime(date);
        }

        cal.set(Calendar.HOUR_OF_DAY, hour);
        cal.set(Calendar.MINUTE, min);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    public static void setChoiceInput(FragmentManager fragmentManager, final SparseArray<String> choices, final TextInputEditText input, final String title) {
        setChoiceInput(fragmentManager, choices, input, title, null);
    }

    /**
     * The view's tag holds the chosen key of choices as an Integer, and the text shows that key's
     * label. If a tag is already set, its label is shown at once. A key missing from choices shows
     * no text, because get returns null.
     */
    public static void setChoiceInput(FragmentManager fragmentManager, final SparseArray<String> choices, final TextInputEditText input, final String title, final DataInputListener listener) {
        if (input.getTag() != null) {
            input.setText(choices.get((int) input.getTag()));
        }

        // The dialog opens on ACTION_UP, and returning true consumes that event. Other actions
        // return false so the view still handles them.
        input.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    int selected = -1;
                    if (input.getTag() != null) {
                        Integer tag = (Integer) input.getTag();
                        // selected is a position in the SparseArray, not a key. It is negative
                        // when no tag is set or the key is absent, which leaves nothing
                        // pre-checked.
                        selected = choices.indexOfKey(tag);
                    }

                    // SparseArray keeps keys sorted, so dialog position i maps back to keyAt(i).
                    // For example, choices {3:"A", 7:"B"} give items ["A","B"]. Picking position 1
                    // sets tag 7 and text "B".
                    String[] items = new String[choices.size()];
                    for (int i = 0; i < choices.size(); i++) {
                        items[i] = choices.valueAt(i);
                    }

                    MySingleChoiceDialog.getInstance().setAction(new MySingleChoiceDialog.MySingleChoiceListener() {
                        @Override
                        public void onSelected(int which) {
                            // A negative position means nothing was picked. In that case the tag,
                            // the text and the listener are left untouched.
                            if (which >= 0) {
                                int tag = choices.keyAt(which);
                                input.setTag(tag);
                                input.setText(choices.get(tag));

                                if (listener != null) {
                                    listener.onDataSet();
                                }
                            }
                        }
                    }).setTitle(title).setChoiceItem(items, selected).show(fragmentManager, null);

                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Date-only input. The tag holds a Date at midnight, and the text shows it as yyyy-MM-dd
     * through "%tF". A long press clears both the tag and the text.
     */
    public static void setDateInput(FragmentManager fragmentManager, final TextInputEditText input, final String title) {
        if (input.getTag() != null) {
            Date date = (Date) input.getTag();
            input.setText(String.format("%tF", date));
        }

        input.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // May be null when nothing has been chosen yet. That null is passed straight
                    // to the dialog's setDate.
                    Date date = (Date) input.getTag();

                    MyDateDialog.getInstance().setAction(new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            Date date = getDatePart(null, year, month, dayOfMonth);
                            input.setTag(date);
                            input.setText(String.format("%tF", date));
                        }
                    }).setTitle(title).setDate(date).show(fragmentManager, null);

                    return true;
                }

                return false;
            }
        });

        input.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                input.setTag(null);
                input.setText(null);
                return true;
            }
        });
    }

    /**
     * Chains two dialogs: the date picker, then a time picker for the same day. Once the date is
     * chosen, the tag already holds that day at midnight with date-only text. If the time dialog
     * is then dismissed without a choice, that midnight value stays.
     */
    public static void setDateTimeInput(FragmentManager fragmentManager, final TextInputEditText input, final String title) {
        if (input.getTag() != null) {
            Date date = (Date) input.getTag();
            input.setText(String.format("%tF %tR", date, date));
        }

        input.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    Date date = (Date) input.getTag();

                    MyDateDialog.getInstance().setAction(new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                            final Date date = getDatePart(null, year, month, dayOfMonth);
                            input.setTag(date);
                            input.setText(String.format("%tF", date));

                            // The time dialog starts from the chosen day at midnight. getTimePart
                            // keeps that day and replaces only the hour and minute.
                            MyTimeDialog.getInstance(new TimePickerDialog.OnTimeSetListener() {
                                @Override
                                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                    Date date2 = getTimePart(date, hourOfDay, minute);
                                    input.setTag(date2);
                                    // Each %t specifier uses one argument, so the same Date is
                                    // passed twice to get "yyyy-MM-dd HH:mm".
                                    input.setText(String.format("%tF %tR", date2, date2));
                                }
                            }, title, date).show(fragmentManager, null);
                        }
                    }).setTitle(title).setDate(date).show(fragmentManager, null);

                    return true;
                }

                return false;
            }
        });

        input.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                input.setTag(null);
                input.setText(null);
                return true;
            }
        });
    }

    /**
     * Time-only input. A new time keeps the calendar day of the current tag, or today when there
     * is no tag. The text shows HH:mm in 24-hour form through "%tR".
     */
    public static void setTimeInput(FragmentManager fragmentManager, final TextInputEditText input, final String title) {
        if (input.getTag() != null) {
            Date date = (Date) input.getTag();
            input.setText(String.format("%tR", date));
        }

        input.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    final Date date = (Date) input.getTag();

                    MyTimeDialog.getInstance(new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            Date date2 = getTimePart(date, hourOfDay, minute);
                            input.setTag(date2);
                            input.setText(String.format("%tR", date2));
                        }
                    }, title, date).show(fragmentManager, null);

                    return true;
                }

                return false;
            }
        });

        input.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                input.setTag(null);
                input.setText(null);
                return true;
            }
        });
    }

    public static void setDateTimeInput(FragmentManager fragmentManager, Locale locale, final TextInputEditText input, final String title, int maxDays) {
        setDateTimeInput(fragmentManager, locale, input, title, maxDays, null);
    }

    /**
     * Shows the value with the given locale as abbreviated month, two-digit day, abbreviated
     * weekday and HH:mm. The same Date is passed once per specifier. Unlike the other date inputs,
     * this one adds no long-press clear. It notifies listener after each choice.
     */
    public static void setDateTimeInput(FragmentManager fragmentManager, final Locale locale, final TextInputEditText input, final String title, final int maxDays, final DataInputListener listener) {
        if (input.getTag() != null) {
            Date date = (Date) input.getTag();
            input.setText(String.format(locale, "%tb %td %ta %tR", date, date, date, date));
        }

        input.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    Date date = (Date) input.getTag();

                    MyDateTimeDialog.getInstance(locale).setAction(new MyDateTimeDialog.MyDateTimeListener() {
                        @Override
                        public void onTimeSet(Date date) {
                            input.setTag(date);
                            input.setText(String.format(locale, "%tb %td %ta %tR", date, date, date, date));
                            if (listener != null) {
                                listener.onDataSet();
                            }
                        }
                    }).setTitle(title).setDate(date).setMinDate(Calendar.getInstance().getTime()).setMaxDays(maxDays).show(fragmentManager, null);

                    return true;
                }

                return false;
            }
        });
    }

    /**
     * Returns 0 when jo is null, when it has no "Id" key, or when the value cannot be read as an
     * int. The failure is printed, not thrown.
     */
    public static int getId(JSONObject jo) {
        if (jo != null) {
            try {
                return jo.getInt("Id");
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * Makes one T per non-null element of joa, keeping their order. A null or empty array gives an
     * empty list. Each element must be a JSONObject. initialize runs before setSummary, so the
     * summary sees the loaded values. Any reflection or JSON failure aborts the whole list by
     * throwing.
     */
    public static <T extends DataFactory> ArrayList<T> ArrayList(JSONArray joa, Class<T> factory, Resources res, Geocoder geoCoder) throws JSONException, IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException {
        ArrayList<T> array = new ArrayList<T>();
        if (joa != null && joa.length() > 0) {
            for (int i = 0; i < joa.length(); i++) {
                if (joa.get(i) != JSONObject.NULL) {
                    T df = factory.getConstructor(Resources.class).newInstance(res);
                    df.initialize((JSONObject) joa.get(i));
                    df.setSummary(geoCoder);
                    array.add(df);
                }
            }
        }
        return array;
    }

    /**
     * Writes each public annotated field under its own name. A null field is written as
     * JSONObject.NULL, so the key is still present. Dates go through SDF so that setValue can
     * parse them back. Other values are put as they are. A failure on one field is printed and
     * that field is left out.
     */
    public JSONObject toJSON() {
        JSONObject jo = new JSONObject();
        for (Field field : this.getClass().getFields()) {
            DataAttribute attr = field.getAnnotation(DataAttribute.class);

            if (attr != null) {
                try {
                    if (field.get(this) == null) {
                        jo.put(field.getName(), JSONObject.NULL);
                    } else if (field.getType() == Date.class) {
                        jo.put(field.getName(), SDF.format(field.get(this)));
                    } else {
                        jo.put(field.getName(), field.get(this));
                    }
                } catch (IllegalAccessException | IllegalArgumentException | JSONException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return jo;
    }

    // Original value, used for change detection and reset
    private JSONObject original = null;

    public abstract void setCreatedUser(Integer uid);

    public abstract void setModifiedUser(Integer uid);

    public abstract Integer getId();

    public abstract void setSummary(Geocoder geoCoder);

    public abstract int getCaptionResId();

    /**
     * A null jo leaves both original and the fields unchanged. Otherwise jo becomes the reference
     * for hasChange, the struck-out values and resetValue, and the fields are then loaded from it.
     */
    protected void initialize(JSONObject jo) {
        if (jo == null)
            return;

        original = jo;

        setValue(jo);
    }

    /**
     * Reloads the fields from original when one exists. setValue skips keys that are null or
     * missing, so a field that was empty in original keeps any value set since loading instead of
     * going back to null.
     */
    public void resetValue() {
        if (original != null)
            initialize(original);
    }

    /**
     * Sets each annotated field whose key is present and non-null in jo. Missing or null keys
     * leave the field as it was. The target type picks the getter: Integer (boxed only), Double or
     * double, Date through getDate(String), and Boolean or boolean. Fields of any other type are
     * ignored. Unlike initialize, this does not replace original. jo must not be null.
     */
    public void setValue(JSONObject jo) {
        for (Field field : this.getClass().getFields()) {
            DataAttribute attr = field.getAnnotation(DataAttribute.class);

            if (attr != null) {
                if (!jo.isNull(field.getName())) {
                    try {
                        if (field.getType() == String.class) {
                            field.set(this, jo.getString(field.getName()));
                        } else if (field.getType() == Integer.class) {
                            field.set(this, jo.getInt(field.getName()));
                        } else if (field.getType() == Double.class || field.getType() == double.class) {
                            field.set(this, jo.getDouble(field.getName()));
                        } else if (field.getType() == Date.class) {
                            field.set(this, getDate(jo.getString(field.getName())));
                        } else if (field.getType() == Boolean.class || field.getType() == boolean.class) {
                            field.set(this, jo.getBoolean(field.getName()));
                        }
                    } catch (IllegalAccessException | IllegalArgumentException | JSONException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    //*Captions *************************************
    public String getCaption() {
        // Falls back to an asterisk plus the class's simple name when there is no caption resource
        // or the lookup fails. The asterisk marks a caption that was not found.
        String caption = "*" + this.getClass().getSimpleName();
        if (getCaptionResId() > 0) {
            try {
                caption = mResources.getString(getCaptionResId());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return caption;
    }

    /**
     * The fallback uses Field.toString, so it shows the full declaration, with modifiers, type and
     * declaring class, after the asterisk.
     */
    public String getCaption(Field field) {
        String caption = "*" + field;
        DataAttribute attr = field.getAnnotation(DataAttribute.class);

        if (attr != null) {
            if (attr.captionResId() > 0) {
                try {
                    caption = mResources.getString(attr.captionResId());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        return caption;
    }

    /**
     * Joins the display values of summaryField fields with ", ". These are current values, so null
     * or empty Strings show as nothing. A reflection or JSON failure puts a marker such as
     * "~NoSuchMethodException~" in that field's place and does not stop the loop.
     */
    public String getSummary() {
        List<String> sl = new ArrayList<String>();

        for (Field field : this.getClass().getFields()) {
            DataAttribute attr = field.getAnnotation(DataAttribute.class);

            if (attr != null) {
                if (attr.summaryField()) {
                    try {
                        sl.add(String.format("%s", getDisplayValue(field, this)));
                    } catch (IllegalAccessException ex) {
                        sl.add("~IllegalAccessException~");
                        ex.printStackTrace();
                    } catch (IllegalArgumentException ex) {
                        sl.add("~IllegalArgumentException~");
                        ex.printStackTrace();
                    } catch (NoSuchMethodException ex) {
                        sl.add("~NoSuchMethodException~");
                        ex.printStackTrace();
                    } catch (InvocationTargetException ex) {
                        sl.add("~InvocationTargetException~");
                        ex.printStackTrace();
                    } catch (JSONException ex) {
                        sl.add("~JSONException~");
                        ex.printStackTrace();
                    }
                }
            }
        }

        return TextUtils.join(", ", sl);
    }

    /**
     * Same as getSummary for titleField fields, then appends "Id: n" when the class has a public
     * field named Id.
     */
    public String getTitle() {
        List<String> sl = new ArrayList<String>();

        for (Field field : this.getClass().getFields()) {
            DataAttribute attr = field.getAnnotation(DataAttribute.class);

            if (attr != null) {
                if (attr.titleField()) {
                    try {
                        sl.add(String.format("%s", getDisplayValue(field, this)));
                    } catch (IllegalAccessException ex) {
                        sl.add("~IllegalAccessException~");
                        ex.printStackTrace();
                    } catch (IllegalArgumentException ex) {
                        sl.add("~IllegalArgumentException~");
                        ex.printStackTrace();
                    } catch (NoSuchMethodException ex) {
                        sl.add("~NoSuchMethodException~");
                        ex.printStackTrace();
                    } catch (InvocationTargetException ex) {
                        sl.add("~InvocationTargetException~");
                        ex.printStackTrace();
                    } catch (JSONException ex) {
                        sl.add("~JSONException~");
                        ex.printStackTrace();
                    }
                }
            }
        }

        Field f = null;
        try {
            // A subclass without a public Id field only prints the lookup failure, and the title
            // is returned without the Id part.
            f = this.getClass().getField("Id");
        } catch (NoSuchFieldException ex) {
            ex.printStackTrace();
        }

        if (f != null) {
            try {
                sl.add(String.format(Locale.TRADITIONAL_CHINESE, "Id: %d", f.get(this)));
            } catch (IllegalAccessException | IllegalArgumentException ex) {
                ex.printStackTrace();
            }
        }

        return TextUtils.join(", ", sl);
    }

    //Validation *************************************
    private List<String> validationError = new ArrayList<String>();

    /**
     * Replaces the list on each call and checks every annotated field in a fixed order:
     * greaterThen, lessThen, maxLength, maxValue, minValue, required. One field can therefore add
     * several messages. An empty result means every check passed.
     */
    public List<String> getValidationError() {
        String error;
        validationError = new ArrayList<String>();

        for (Field field : this.getClass().getFields()) {
            DataAttribute attr = field.getAnnotation(DataAttribute.class);

            if (attr != null) {
                if (attr.greaterThenField().trim().length() > 0) {
                    error = getGreaterThenValidate(field, attr.greaterThenField().trim());
                    if (error != null) {
                        validationError.add(error);
                    }
                }

                if (attr.lessThenField().trim().length() > 0) {
                    error = getLessThenValidate(field, attr.lessThenField().trim());
                    if (error != null) {
                        validationError.add(error);
                    }
                }

                if (attr.maxLength() > 0) {
                    error = getMaxLengthValidate(field, attr.maxLength());
                    if (error != null) {
                        validationError.add(error);
                    }
                }

                if (attr.maxValue().trim().length() > 0) {
                    error = getMaxValueValidate(field, attr.maxValue().trim());
                    if (error != null) {
                        validationError.add(error);
                    }
                }

                if (attr.minValue().trim().length() > 0) {
                    error = getMinValueValidate(field, attr.minValue().trim());
                    if (error != null) {
                        validationError.add(error);
                    }
                }

                if (attr.required()) {
                    error = getRequiredValidate(field);
                    if (error != null) {
                        validationError.add(error);
                    }
                }
            }
        }

        return validationError;
    }

    /**
     * Joins the messages from the most recent getValidationError call with CRLF. Before any such
     * call the list is empty, so the result is an empty string.
     */
    public String getValidationErrorMessage() {
        return TextUtils.join("\r\n", validationError);
    }

    /**
     * Stops at the first annotated field that differs from original. With no original,
     * getOriginalValue gives null for every field, so any non-null field counts as a change.
     */
    public boolean hasChange() {
        for (Field field : this.getClass().getFields()) {
            DataAttribute attr = field.getAnnotation(DataAttribute.class);

            if (attr != null) {
                if (hasChange(field)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Builds an HTML confirmation text: a header from resources, then one line for each
     * showChanged field. A record that was never initialized lists plain values. A loaded record
     * marks each changed field with its old value struck out in red before the new one.
     */
    public Spanned getChangedDetail() {
        if (original == null) {
            return getCreatedDetail();
        } else {
            String sb = mResources.getString(R.string.lib_alert_confirm_save) + "<br/><br/>";

            for (Field field : this.getClass().getFields()) {
                DataAttribute attr = field.getAnnotation(DataAttribute.class);

                if (attr != null) {
                    if (attr.showChanged()) {
                        sb += getChangedDetail(field);
                    }
                }
            }
            return Html.fromHtml(sb, null, new MyHtmlTagHandler());
        }
    }

    /**
     * A field counts as changed when either side is non-null and not equal to the other. Both null
     * counts as unchanged. Dates compare to the millisecond, and the stored original is parsed
     * only to the second.
     */
    private boolean hasChange(Field field) {
        boolean change = false;
        try {
            Object o = field.get(this);
            Object of = getOriginalValue(field);
            if (o != null && !o.equals(of) || (of != null && !of.equals(o))) {
                change = true;

                // null and empty strings count as the same value
                if (field.getType() == String.class) {
                    String s = (String) o;
                    String sf = (String) of;

                    // At this point only one side can be null, because both null never enters the
                    // block. A null on one side against "" on the other is therefore treated as no
                    // change.
                    if (s == null && sf.equals(""))
                        change = false;
                    else if (sf == null && s.equals(""))
                        change = false;
                }
            }
        } catch (IllegalAccessException | IllegalArgumentException | JSONException ex) {
            ex.printStackTrace();
        }
        return change;
    }

    private Spanned getCreatedDetail() {
        String sb = mResources.getString(R.string.lib_alert_confirm_save) + "<br/><br/>";

        for (Field field : this.getClass().getFields()) {
            DataAttribute attr = field.getAnnotation(DataAttribute.class);

            if (attr != null) {
                if (attr.showChanged()) {
                    sb += getCreatedDetail(field);
                }
            }
        }
        return Html.fromHtml(sb, null, new MyHtmlTagHandler());
    }

    /**
     * Writes "[Caption]: value<br/>" for an unchanged field. For a changed one, a caption Name
     * with old "A" and new "B" gives "[Name]: <font color='red'><strike>A </strike></font>
     * B<br/>". Any listed exception is printed in red italics in place of the value, so one bad
     * field does not hide the others.
     */
    private String getChangedDetail(Field field) {
        String sb = String.format("[%s]: ", getCaption(field));

        try {
            if (!hasChange(field)) {
                sb += String.format("%s<br/>", getDisplayValue(field, this));
            } else {
                sb += String.format("<font color='red'><strike>%s </strike></font> %s<br/>", getDisplayValue(field, original), getDisplayValue(field, this));
            }
        } catch (IllegalAccessException ex) {
            sb += "<font color='red'><i>IllegalAccessException</i></font><br/>";
            ex.printStackTrace();
        } catch (IllegalFormatException ex) {
            sb += "<font color='red'><i>IllegalFormatException</i></font><br/>";
            ex.printStackTrace();
        } catch (IllegalArgumentException ex) {
            sb += "<font color='red'><i>IllegalArgumentException</i></font><br/>";
            ex.printStackTrace();
        } catch (NoSuchMethodException ex) {
            sb += "<font color='red'><i>NoSuchMethodException</i></font><br/>";
            ex.printStackTrace();
        } catch (InvocationTargetException ex) {
            sb += "<font color='red'><i>InvocationTargetException</i></font><br/>";
            ex.printStackTrace();
        } catch (NullPointerException ex) {
            sb += "<font color='red'><i>NullPointerException</i></font><br/>";
            ex.printStackTrace();
        } catch (JSONException ex) {
            sb += "<font color='red'><i>JSONException</i></font><br/>";
            ex.printStackTrace();
        }

        return sb;
    }

    /**
     * The same line format as getChangedDetail(Field), but with only the current value, because
     * there is no original to compare.
     */
    private String getCreatedDetail(Field field) {
        String sb = String.format("[%s]: ", getCaption(field));

        try {
            sb += String.format("%s<br/>", getDisplayValue(field, this));
        } catch (IllegalFormatException ex) {
            sb += "<font color='red'><i>IllegalFormatException</i></font><br/>";
            ex.printStackTrace();
        } catch (IllegalAccessException ex) {
            sb += "<font color='red'><i>IllegalAccessException</i></font><br/>";
            ex.printStackTrace();
        } catch (IllegalArgumentException ex) {
            sb += "<font color='red'><i>IllegalArgumentException</i></font><br/>";
            ex.printStackTrace();
        } catch (NullPointerException ex) {
            sb += "<font color='red'><i>NullPointerException</i></font><br/>";
            ex.printStackTrace();
        } catch (NoSuchMethodException ex) {
            sb += "<font color='red'><i>NoSuchMethodException</i></font><br/>";
            ex.printStackTrace();
        } catch (InvocationTargetException ex) {
            sb += "<font color='red'><i>InvocationTargetException</i></font><br/>";
            ex.printStackTrace();
        } catch (JSONException ex) {
            sb += "<font color='red'><i>JSONException</i></font><br/>";
            ex.printStackTrace();
        }

        return sb;
    }

    /**
     * o is checked only for identity. When it is this, the current field value is read and null or
     * empty Strings and null Dates show as nothing. Any other object reads from original instead,
     * where null and empty show as "~null~" and "~empty~", so a struck-out blank old value stays
     * visible.
     */
    private String getDisplayValue(Field field, Object o) throws IllegalAccessException, IllegalArgumentException, NoSuchMethodException, InvocationTargetException, JSONException {
        String displayValue = "";
        String sNull = "~null~";
        String sEmpty = "~empty~";
        String dateFormat = "yyyy-MM-dd HH:mm:ss";
        String formatter = "";
        DataAttribute attr = field.getAnnotation(DataAttribute.class);
        if (attr != null) {
            dateFormat = attr.dateFormat();
            formatter = attr.formatter();
        }

        Object val;
        if (o == this) {
            sNull = "";
            sEmpty = "";
            val = field.get(this);
        } else {
            val = getOriginalValue(field);
        }

        // An enum annotation takes priority over type formatting. Its enum class must have a
        // static getDisplayName taking int (EnumField) or String (EnumStringField), which is
        // invoked with a null receiver.
        BaseEnumeration.EnumField enumField = field.getAnnotation(BaseEnumeration.EnumField.class);
        BaseEnumeration.EnumStringField enumStringField = field.getAnnotation(BaseEnumeration.EnumStringField.class);

        try {
            if (enumField != null) {
                Class<?> c = enumField.enumType();
                Method m = c.getMethod("getDisplayName", int.class);
                displayValue = String.format("%s", m.invoke(null, val));
            } else if (enumStringField != null) {
                Class<?> c = enumStringField.enumType();
                Method m = c.getMethod("getDisplayName", String.class);
                displayValue = String.format("%s", m.invoke(null, val));
            } else {
                if (field.getType() == String.class) {
                    if (val == null) {
                        val = sNull;
                    } else if (val.equals("")) {
                        val = sEmpty;
                    }
                    displayValue = String.format("%s", val);
                } else if (field.getType() == Integer.class) {
                    if (formatter == null || formatter.equals("")) {
                        // Default with grouping, locale-dependent: 1234567 shows as "1,234,567".
                        formatter = "%,d";
                    }
                    displayValue = String.format(formatter, val);
                } else if (field.getType() == Double.class) {
                    if (formatter == null || formatter.equals("")) {
                        // Here 2 is a width and not a precision, so the default six decimals
                        // remain. For example, 1234.5 shows as "1,234.500000".
                        formatter = "%,2f";
                    }
                    displayValue = String.format(formatter, val);
                } else if (field.getType() == Date.class) {
                    SimpleDateFormat sdf = new SimpleDateFormat(dateFormat);
                    displayValue = String.format("%s", val != null ? sdf.format(val) : sNull);
                } else if (field.getType() == Boolean.class) {
                    // %B upper-cases the result, so true shows as "TRUE". Only boxed Boolean
                    // matches here, and a primitive boolean or double field falls through to the
                    // empty string.
                    displayValue = String.format("%B", val);
                }
            }

        } catch (IllegalArgumentException | IllegalAccessException | NoSuchMethodException | InvocationTargetException ex) {
            throw ex;
        }
        return displayValue;
    }

    /**
     * Reads the same key from original with the same type mapping as setValue, but only for boxed
     * types. It returns null when there is no original, when the key is missing or null, and for
     * any other type.
     */
    private Object getOriginalValue(Field field) throws JSONException {
        if (original == null)
            return null;

        Object originalValue = null;
        if (!original.isNull(field.getName())) {
            if (field.getType() == String.class) {
                originalValue = original.getString(field.getName());
            } else if (field.getType() == Integer.class) {
                originalValue = original.getInt(field.getName());
            } else if (field.getType() == Double.class) {
                originalValue = original.getDouble(field.getName());
            } else if (field.getType() == Date.class) {
                originalValue = getDate(original.getString(field.getName()));
            } else if (field.getType() == Boolean.class) {
                originalValue = original.getBoolean(field.getName());
            }
        }
        return originalValue;
    }

    /**
     * The other field is found by name and must have exactly the same type, otherwise the check
     * passes. For Integer and Double, the field must be strictly greater: 5 against 5 gives the
     * message. A missing field name is printed and the check passes.
     */
    private String getGreaterThenValidate(Field field, String sOtherField) {
        try {
            Field ff = this.getClass().getField(sOtherField);

            if (ff.getType() != field.getType()) {
                return null;
            }

            // The message resource takes two captions, this field's and the other field's.
            String msg = String.format(mResources.getString(R.string.lib_formatter_alert_greater_then), getCaption(field), getCaption(ff));

            if (field.getType() == Integer.class) {
                Integer iVal = (Integer) field.get(this);
                Integer iffVal = (Integer) ff.get(this);

                // Equal Integer or Double values fail this check. An unset value on either side
                // passes.
                if (iVal != null && iffVal != null && iVal <= iffVal) {
                    return msg;
                }
            } else if (field.getType() == Double.class) {
                Double dVal = (Double) field.get(this);
                Double dffVal = (Double) ff.get(this);

                if (dVal != null && dffVal != null && dVal <= dffVal) {
                    return msg;
                }
            }

            if (field.getType() == Date.class) {
                Date dVal = (Date) field.get(this);
                Date dffVal = (Date) ff.get(this);

                // A Date passes only when it is non-null and not before the other field's date,
                // or when the other field's date is unset. Equal dates pass, and a null date
                // always fails.
                if (dVal != null && (dffVal == null || !dVal.before(dffVal))) {
                    return null;
                } else {
                    return msg;
                }
            }
        } catch (IllegalAccessException | IllegalArgumentException | NoSuchFieldException ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Mirror of getGreaterThenValidate: Integer and Double must be strictly less, and Dates follow
     * the rule below. A missing field or a type mismatch passes.
     */
    private String getLessThenValidate(Field field, String sOtherField) {
        try {
            Field ff = this.getClass().getField(sOtherField);

            if (ff.getType() != field.getType()) {
                return null;
            }

            String msg = String.format(mResources.getString(R.string.lib_formatter_alert_less_then), getCaption(field), getCaption(ff));

            if (field.getType() == Integer.class) {
                Integer iVal = (Integer) field.get(this);
                Integer iffVal = (Integer) ff.get(this);

                // Equal Integer or Double values fail this check. An unset value on either side
                // passes.
                if (iVal != null && iffVal != null && iVal >= iffVal) {
                    return msg;
                }
            } else if (field.getType() == Double.class) {
                Double dVal = (Double) field.get(this);
                Double dffVal = (Double) ff.get(this);

                if (dVal != null && dffVal != null && dVal >= dffVal) {
                    return msg;
                }
            }

            if (field.getType() == Date.class) {
                Date dVal = (Date) field.get(this);
                Date dffVal = (Date) ff.get(this);

                // A null date passes, and so does any date when the other field's date is unset.
                // Otherwise it fails only when it is strictly after the other field's date.
                if (dVal != null && dffVal != null && dVal.after(dffVal)) {
                    return msg;
                }
            }
        } catch (IllegalAccessException | IllegalArgumentException | NoSuchFieldException ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Only String fields are checked. Length counts UTF-16 chars, and a null value passes. For
     * example, with maxLength 10, an 11-char value returns the message, which names the caption
     * and the limit.
     */
    private String getMaxLengthValidate(Field field, int iMaxLen) {
        String msg = String.format(mResources.getString(R.string.lib_formatter_alert_max_length), getCaption(field), iMaxLen);
        try {
            if (field.getType() == String.class) {
                String val = (String) field.get(this);
                if (val != null) {
                    if (val.length() > iMaxLen) {
                        return msg;
                    }
                }
            }
        } catch (IllegalAccessException | IllegalArgumentException ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Reuses the less-than message, with the limit text in place of a second caption. For example,
     * with maxValue "100", 100 passes and 101 fails. Other field types are not checked.
     */
    private String getMaxValueValidate(Field field, String sMaxVal) {
        String msg = String.format(mResources.getString(R.string.lib_formatter_alert_less_then), getCaption(field), sMaxVal);

        try {
            if (field.getType() == Integer.class) {
                Integer iVal = (Integer) field.get(this);
                Integer iMaxVal = Integer.parseInt(sMaxVal);

                // The bound is inclusive, so a value equal to maxValue passes. An unset value
                // passes.
                if (iVal != null && iVal > iMaxVal) {
                    return msg;
                }
            } else if (field.getType() == Double.class) {
                Double dVal = (Double) field.get(this);
                Double dMaxVal = Double.parseDouble(sMaxVal);

                if (dVal != null && dVal > dMaxVal) {
                    return msg;
                }
            }

        } catch (IllegalAccessException | IllegalArgumentException ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Reuses the greater-than message, with the limit text as its second argument. A limit that
     * does not parse is caught as IllegalArgumentException, and the check passes.
     */
    private String getMinValueValidate(Field field, String sMinVal) {
        String msg = String.format(mResources.getString(R.string.lib_formatter_alert_greater_then), getCaption(field), sMinVal);

        try {
            if (field.getType() == Integer.class) {
                Integer iVal = (Integer) field.get(this);
                Integer iMinVal = Integer.parseInt(sMinVal);

                // The bound is inclusive, so a value equal to minValue passes. An unset value
                // passes.
                if (iVal != null && iVal < iMinVal) {
                    return msg;
                }
            } else if (field.getType() == Double.class) {
                Double dVal = (Double) field.get(this);
                Double dMinVal = Double.parseDouble(sMinVal);

                if (dVal != null && dVal < dMinVal) {
                    return msg;
                }
            }
        } catch (IllegalAccessException | IllegalArgumentException ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Fails on null, on "" for Strings, on Integer 0 and on Double 0.0, so a zero counts as not
     * filled in. A Date fails only when null, and a Boolean false passes.
     */
    private String getRequiredValidate(Field field) {
        String msg = String.format(mResources.getString(R.string.lib_formatter_alert_required), getCaption(field));

        try {
            Object val = field.get(this);

            if (val == null) {
                return msg;
            } else if (field.getType() == String.class && val.equals("")) {
                return msg;
            } else if (field.getType() == Integer.class && val.equals(0)) {
                return msg;
            } else if (field.getType() == Double.class && val.equals(0.0)) {
                return msg;
            }
        } catch (IllegalAccessException | IllegalArgumentException ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Called after a value is chosen through setChoiceInput or the locale-aware setDateTimeInput,
     * once the tag and text have been updated.
     */
    public interface DataInputListener {
        void onDataSet();
    }
}
