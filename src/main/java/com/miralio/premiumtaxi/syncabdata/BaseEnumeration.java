/*
 * Base for enumerations whose codes are the static int fields a subclass declares and whose labels
 * come from a string-array resource. Codes are gathered by reflection and sorted ascending. The
 * label at position i belongs to the i-th smallest code, so the array must list labels in that
 * order. A set of codes is kept as a ';'-joined string and converted to and from list positions
 * for the choice dialogs. The input methods wire a view so that its tag holds the code or code
 * string and its text shows the label.
 */
package com.miralio.premiumtaxi.syncabdata;

import android.content.res.Resources;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public abstract class BaseEnumeration {

    private Resources mResources;

    public BaseEnumeration(Resources resources) {
        mResources = resources;
    }

    /**
     * Id of the string-array with one label per code; 0 or less means there are no labels.
     */
    public abstract int getStringResourceId();

    /**
     * Maps a position in the sorted code list back to its code; gives -1 when there are no codes,
     * and otherwise index must lie within the list.
     */
    public int getCode(int index) {
        return getCodes() != null && getCodes().size() > 0 ? getCodes().get(index) : -1;
    }

    /**
     * Rebuilt by reflection on every call from fields declared by the concrete class only, so
     * inherited constants are left out. Only primitive int statics count, not Integer, and a field
     * that cannot be read is skipped after its stack trace prints. Example: fields A=3 and B=1
     * give [1,3].
     */
    public List<Integer> getCodes() {
        List<Integer> codes = new ArrayList<Integer>();
        Field[] fields = this.getClass().getDeclaredFields();

        for (Field f : fields)
            if (Modifier.isStatic(f.getModifiers()) && f.getType() == Integer.TYPE) {
                try {
                    codes.add(f.getInt(null));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        Collections.sort(codes);
        return codes;
    }

    public String getDisplayName(int code) {
        // Falls back to the code as decimal text. When the code is declared and has a name, the
        // name is taken from the code's position in the sorted list.
        String name = String.format(Locale.TRADITIONAL_CHINESE, "%d", code);
        int index = getCodes().indexOf(code);
        if (index >= 0 && index < getDisplayNames().length)
            name = getDisplayNames()[index];
        return name;
    }

    /**
     * An empty array results when the resource id is not positive, which makes getDisplayName(int)
     * fall back to the number.
     */
    public String[] getDisplayNames() {
        String[] names = {};
        if (getStringResourceId() > 0)
            names = mResources.getStringArray(getStringResourceId());
        return names;
    }

    /**
     * enumString holds codes joined by ';', and every part must be an integer. Example: with codes
     * [1,2,3], "1;3;" gives [0,2]. A trailing ';' adds no part, a code not in the list yields
     * -1, and a null or empty string (every choice cleared) gives an empty list.
     */
    public List<Integer> getSelectedIndex(String enumString) {
        List<Integer> selected = new ArrayList<>();
        if (getCodes() != null && getCodes().size() > 0 && !TextUtils.isEmpty(enumString)) {
            String enumStrings[] = enumString.split(";");
            List<Integer> list = getCodes();
            for (String s : enumStrings)
                selected.add(list.indexOf(Integer.parseInt(s)));
        }
        return selected;
    }

    /**
     * Inverse of getSelectedIndex: with codes [1,2,3], positions [0,2] give "1;3;" with a trailing
     * ';'. A null or empty list gives "", and each position must be a valid index.
     */
    public String getEnumString(List<Integer> selectedIndex) {
        String ret = "";
        List<Integer> list = getCodes();
        if (getCodes() != null && getCodes().size() > 0 && selectedIndex != null) {
            for (int i : selectedIndex)
                ret += list.get(i) + ";";
        }
        return ret;
    }

    /**
     * Labels come out in ascending code order, not string order: with codes [1,2,3] and labels
     * A,B,C, "3;1;" gives "A, C". Parts that match no code are ignored, and with no codes or no
     * label resource the result is "". enumString must be non-null here, and the label array needs
     * at least as many entries as there are codes.
     */
    public String getDisplayName(String enumString) {
        String ret = "";
        if (getCodes() != null && getCodes().size() > 0 && getStringResourceId() > 0) {
            String[] displayNames = getDisplayNames();
            List<Integer> enumCodes = getCodes();
            List<String> selected = new ArrayList<>();
            List<String> enums = Arrays.asList(enumString.split(";"));
            for (int i = 0; i < enumCodes.size(); i++) {
                if (enums.indexOf(enumCodes.get(i).toString()) >= 0)
                    selected.add(displayNames[i]);
            }
            ret = TextUtils.join(", ", selected);
        }
        return ret;
    }

    /**
     * Runtime-retained field marker naming an enumeration class through enumType, so reflection
     * can read it; EnumStringField has the same shape and differs only in type.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD})
    public @interface EnumField {
        Class<?> enumType();
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target({ElementType.FIELD})
    public @interface EnumStringField {
        Class<?> enumType();
    }

    /**
     * The radio button's tag holds one Integer code and its text shows that code's label. On touch
     * release the button is checked and a single-choice dialog opens with the current code
     * preselected, or -1 when the tag is null or the code unknown. A chosen position is turned
     * back into a code and stored with its label. Returning true consumes the release so the
     * view's own handling of it does not run; other events pass through.
     */
    public void setValueInput(FragmentManager fm, final RadioButton input, String title) {
        if (input.getTag() != null)
            input.setText(getDisplayName(((Integer) input.getTag())));

        input.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    input.setChecked(true);
                    int selected = -1;
                    if (input.getTag() != null) {
                        int val = (int) input.getTag();
                        selected = getCodes().indexOf(val);
                    }
                    MySingleChoiceDialog.getInstance().setAction(new MySingleChoiceDialog.MySingleChoiceListener() {
                        @Override
                        public void onSelected(int which) {
                            if (which >= 0) {
                                int code = getCode(which);
                                input.setTag(code);
                                input.setText(getDisplayName(code));
                            }
                        }
                    }).setTitle(title)
                            .setChoiceItem(getDisplayNames(), selected)
                            .show(fm, null);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Same flow as the RadioButton overload, for a text field and without checking anything; the
     * tag must be an Integer when present.
     */
    public void setValueInput(FragmentManager fm, final TextInputEditText input, String title) {
        if (input.getTag() != null)
            input.setText(getDisplayName((int)input.getTag()));

        input.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    int selected = -1;
                    if (input.getTag() != null) {
                        int val = (int) input.getTag();
                        selected = getCodes().indexOf(val);
                    }
                    MySingleChoiceDialog.getInstance().setAction(new MySingleChoiceDialog.MySingleChoiceListener() {
                        @Override
                        public void onSelected(int which) {
                            if (which >= 0) {
                                int code = getCode(which);
                                input.setTag(code);
                                input.setText(getDisplayName(code));
                            }
                        }
                    }).setTitle(title)
                            .setChoiceItem(getDisplayNames(), selected)
                            .show(fm, null);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The tag holds a ';'-joined code string. A null or empty tag preselects nothing, because
     * getSelectedIndex returns an empty list.
     */
    public void setEnumStringInput(FragmentManager fm, final TextInputEditText input, String title) {
        if (input.getTag() != null)
            input.setText(getDisplayName((String) input.getTag()));

        input.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    MyMultiChoiceDialog.getInstance().setAction(new MyMultiChoiceDialog.MyMultiChoiceListener() {
                        @Override
                        public void onSelected(List<Integer> selected) {
                            // An empty selection gives "" for both tag and text, and the next open
                            // preselects nothing.
                            if (selected != null) {
                                String enums = getEnumString(selected);
                                input.setTag(enums);
                                input.setText(getDisplayName(enums));
                            }
                        }
                    }).setTitle(title)
                            .setChoiceItem(getDisplayNames(), getSelectedIndex((String) input.getTag()))
                            .show(fm, null);
                    return true;
                }
                return false;
            }
        });
    }
}
