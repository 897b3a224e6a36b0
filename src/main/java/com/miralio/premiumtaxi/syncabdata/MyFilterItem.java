/*
 * Models one search filter field that is first filled through chained setters, then edited through
 * a picker dialog, and finally turned into display text and a request parameter. Value holds the
 * raw filter value, ValueText the readable form, and Chosen the positions of the selected entries
 * in ChoiceValue and ChoiceText. Each setter returns this so calls can be chained. setValue and
 * setChoicesValue both rebuild the display text, so PropertyType must be set before a non-empty
 * Value. updateValue picks the dialog by PropertyType, and the dialog's callback rewrites Value
 * and ValueText before calling onFilterUpdated.
 */
package com.miralio.premiumtaxi.syncabdata;

import android.app.DatePickerDialog;
import android.content.res.Resources;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.DatePicker;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyFilterItem {
    public interface MyFilterItemListener {
        void onFilterUpdated();
    }

    //standard
    public String Caption;
    public String Value;

    //choice
    public String[] ChoiceText;
    /**
     * Ids that run parallel to ChoiceText, so that position i holds the id for the label
     * ChoiceText[i].
     */
    public List<Integer> ChoiceValue;
    public List<Integer> Chosen;

    //specification
    public String PropertyName;
    public String PropertyType;
    public String ValueText = "";

    private Resources mResources;

    public MyFilterItem(Resources resources) {
        mResources = resources;
        Chosen = new ArrayList<>();
    }

    /**
     * Builds a summary of the active filters only, skipping any item whose Value is null or empty.
     * For example, Caption "Paid" with ValueText "Yes" gives "[Paid]=Yes", and several items are
     * joined by ", ". A null array gives "".
     */
    public static String getFilterText(MyFilterItem[] filterItems) {
        String text = "";
        if (filterItems != null) {
            List<String> items = new ArrayList<>();
            for (MyFilterItem item : filterItems)
                if (item.Value != null && !item.Value.equals(""))
                    items.add(String.format("[%s]=%s", item.Caption, item.ValueText));
            text = TextUtils.join(", ", items);
        }
        return text;
    }

    /**
     * Concatenates "PropertyName:Value;" for each item with a non-empty Value, so two items give
     * "paid:true;type:3;". The output keeps the raw Value, not ValueText. A null array or an array
     * with no active items gives "".
     */
    public static String getParamString(MyFilterItem[] filterItems) {
        String param = "";
        if (filterItems != null) {
            for (MyFilterItem item : filterItems)
                if (item.Value != null && !item.Value.equals(""))
                    param += String.format("%s:%s;", item.PropertyName, item.Value);
        }
        return param;
    }

    public MyFilterItem setCaption(String value) {
        Caption = value;
        return this;
    }

    public MyFilterItem setPropertyName(String value) {
        PropertyName = value;
        return this;
    }

    public MyFilterItem setPropertyType(String value) {
        PropertyType = value;
        return this;
    }

    public MyFilterItem setValue(String value) {
        Value = value;
        // Chosen is filled only once both Value and ChoiceValue are present, whichever is set
        // last, and holds only the positions of this Value. Every part must be a decimal id or
        // parseInt throws.
        Chosen = new ArrayList<>();
        if (Value != null && ChoiceValue != null) {
            String[] values = Value.split(",");
            for (String val : values) {
                int id = Integer.parseInt(val);
                Chosen.add(ChoiceValue.indexOf(id));
            }
        }
        initDisplayValue();
        return this;
    }

    public MyFilterItem setChoices(String[] choiceText) {
        ChoiceText = choiceText;
        return this;
    }

    /**
     * Unlike setValue, this adds to the existing Chosen list and does not replace it.
     */
    public MyFilterItem setChoicesValue(List<Integer> choiceValue) {
        ChoiceValue = choiceValue;
        if (Value != null && ChoiceValue != null) {
            String[] values = Value.split(",");
            for (String val : values) {
                int id = Integer.parseInt(val);
                Chosen.add(ChoiceValue.indexOf(id));
            }
        }
        initDisplayValue();
        return this;
    }

    public void updateValue(FragmentManager fm, MyFilterItemListener listener) {
        if (fm == null)
            return;

        // A switch on a null String throws, so PropertyType must be set before this call. Any type
        // outside these four cases shows no dialog.
        switch (PropertyType) {
            case "date":
                getDateValue(fm, listener);
                break;
            case "boolean":
                getBooleanValue(fm, listener);
                break;
            case "multi_choice":
                getMultiChoiceValue(fm, listener);
                break;
            case "single_choice":
                getSingleChoiceValue(fm, listener);
                break;
        }
    }

    /**
     * ValueText starts as the raw Value and is then replaced according to PropertyType; an empty
     * or null Value leaves ValueText unchanged.
     */
    private void initDisplayValue() {
        if (Value != null && !Value.equals("")) {
            ValueText = Value;
            switch (PropertyType) {
                case "date":
                    // Turns a single date into a start,end pair with the same day twice.
                    Value = Value + "," + Value;
                    break;
                case "boolean":
                    if (Value.equals("true"))
                        ValueText = "Yes";
                    else if (Value.equals("false"))
                        ValueText = "No";
                    break;
                case "single_choice":
                    // Maps the id back to its label. With ChoiceValue [5,7] and ChoiceText
                    // ["A","B"], Value "7" gives position 1 and the text "B".
                    if (ChoiceValue != null) {
                        int id = Integer.parseInt(Value);
                        int pos = ChoiceValue.indexOf(id);
                        ValueText = ChoiceText[pos];
                    }
                    break;
                case "multi_choice":
                    // Each comma-separated id is mapped to its label, so Value "5,7" with the
                    // lists above gives "A, B".
                    if (ChoiceValue != null) {
                        ArrayList<String> chosenTexts = new ArrayList<>();
                        String[] values = Value.split(",");
                        for (String val : values) {
                            int id = Integer.parseInt(val);
                            int pos = ChoiceValue.indexOf(id);
                            chosenTexts.add(ChoiceText[pos]);
                        }
                        ValueText = TextUtils.join(", ", chosenTexts);
                    }
                    break;
            }
        }
    }

    /**
     * The current Value is parsed with the pattern "yyyy-M-dd" to preset the picker.
     */
    private void getDateValue(FragmentManager fm, final MyFilterItemListener listener) {
        Date date = DataFactory.getDate(Value, "yyyy-M-dd");
        MyDateDialog.getInstance().setAction(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, so month + 1 stores the calendar month.
                ValueText = String.format(Locale.TRADITIONAL_CHINESE, "%d-%d-%d", year, month + 1, dayOfMonth);
                Value = String.format(Locale.TRADITIONAL_CHINESE, "%d-%d-%d", year, month + 1, dayOfMonth);
                // Unless the type is "date_range", the same day is appended as the end of the
                // range, which matches the pair that initDisplayValue builds.
                if (!PropertyType.equals("date_range"))
                    Value += String.format(Locale.TRADITIONAL_CHINESE, ",%d-%d-%d", year, month + 1, dayOfMonth);
                if (listener != null)
                    listener.onFilterUpdated();
            }
        }).setTitle(Caption).setDate(date).show(fm, null);
    }

    private void getBooleanValue(FragmentManager fm, final MyFilterItemListener listener) {
        if (fm == null)
            return;

        String[] items = {
                mResources.getString(R.string.lib_action_notset),
                mResources.getString(R.string.lib_action_yes),
                mResources.getString(R.string.lib_action_no)
        };
        // These positions must match the order of items: 0 not set, 1 yes, 2 no.
        int pos = 0;
        if (Value != null && Value.equals("true"))
            pos = 1;
        else if (Value != null && Value.equals("false"))
            pos = 2;

        MySingleChoiceDialog.getInstance().setAction(new MySingleChoiceDialog.MySingleChoiceListener() {
            @Override
            public void onSelected(int position) {
                switch (position) {
                    case 0:
                        // A null Value makes getFilterText and getParamString skip this filter.
                        Value = null;
                        ValueText = "";
                        break;

                    case 1:
                        Value = "true";
                        ValueText = mResources.getString(R.string.lib_action_yes);
                        break;

                    case 2:
                        Value = "false";
                        ValueText = mResources.getString(R.string.lib_action_no);
                        break;
                }
                if (listener != null)
                    listener.onFilterUpdated();
            }
        }).setTitle(Caption).setChoiceItem(items, pos).show(fm, null);
    }

    private void getSingleChoiceValue(FragmentManager fm, final MyFilterItemListener listener) {
        if (fm == null)
            return;

        // pos stays -1 when Value matches no id. The loop does not stop at a match, so the last
        // matching index wins.
        int pos = -1;
        if (Value != null)
            for (int i = 0; i < ChoiceValue.size(); i++) {
                if (Value.equals(String.format(Locale.TRADITIONAL_CHINESE, "%d", ChoiceValue.get(i)))) {
                    pos = i;
                }
            }
        MySingleChoiceDialog.getInstance().setAction(new MySingleChoiceDialog.MySingleChoiceListener() {
            @Override
            public void onSelected(int position) {
                ValueText = ChoiceText[position];
                // The id is stored back as a decimal string, the same form that initDisplayValue
                // parses.
                Value = String.format(Locale.TRADITIONAL_CHINESE, "%d", ChoiceValue.get(position));
                if (listener != null)
                    listener.onFilterUpdated();
            }
        }).setTitle(Caption).setChoiceItem(ChoiceText, pos).show(fm, null);
    }

    private void getMultiChoiceValue(FragmentManager fm, final MyFilterItemListener listener) {
        if (fm == null)
            return;

        MyMultiChoiceDialog.getInstance().setAction(new MyMultiChoiceDialog.MyMultiChoiceListener() {
            @Override
            public void onSelected(List<Integer> selected) {
                // A null selection leaves the filter unchanged and does not notify the listener.
                if (selected != null) {
                    Chosen = selected;
                    ArrayList<String> chosenTexts = new ArrayList<>();
                    ArrayList<String> chosenIds = new ArrayList<>();
                    for (Integer pos : Chosen) {
                        chosenIds.add(String.format(Locale.TRADITIONAL_CHINESE, "%d", ChoiceValue.get(pos)));
                        chosenTexts.add(ChoiceText[pos]);
                    }
                    // Ids are joined by "," with no space so that setValue and initDisplayValue
                    // can split them again. For example, positions [0,1] with ChoiceValue [5,7]
                    // give "5,7".
                    Value = TextUtils.join(",", chosenIds);
                    ValueText = TextUtils.join(", ", chosenTexts);
                    if (listener != null)
                        listener.onFilterUpdated();
                }
            }
        }).setTitle(Caption).setChoiceItem(ChoiceText, Chosen).show(fm, null);
    }
}
