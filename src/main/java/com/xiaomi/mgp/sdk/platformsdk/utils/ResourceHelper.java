/*
 * Resolves Android resources from dotted names of the form "R.type.name" so that callers can
 * address them by string. getIdentifier splits the name into three parts and asks
 * Resources.getIdentifier in the app's own package, and getString builds "R.string.<name>" on top
 * of it. getResouceArray and getResource instead use reflection on the package's generated R
 * class: they find the nested class named by the type and read its static field named by the item.
 */
package com.xiaomi.mgp.sdk.platformsdk.utils;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.Field;

public class ResourceHelper {

    /**
     * Any reflection failure, such as a missing class or field, is logged and gives null.
     */
    private static Object getResourceId(Context context,String item, String type) {
        String className = context.getPackageName() + ".R";
        try {
            Class cls = Class.forName(className);
            for (Class childClass : cls.getClasses()) {
                String simple = childClass.getSimpleName();
                if (simple.equals(type)) {
                    for (Field field : childClass.getFields()) {
                        String fieldName = field.getName();
                        if (fieldName.equals(item)) {
                            // The R fields are static, so the field is read with a null receiver.
                            return field.get(null);
                        }
                    }
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }

    public static int getIdentifier(Context context,String identifierName){
        if (identifierName != null){
            // With a limit of 3, "R.layout.pf_activity" splits into ["R","layout","pf_activity"].
            // The first part is ignored, and a name with fewer than three parts returns 0.
            String[] str = identifierName.split("\\.", 3);
            if (str.length == 3){
                return context.getResources().getIdentifier(str[2], str[1],context.getPackageName());
            }
        }
        return 0;
    }

    public static int[] getResouceArray(Context context,String resName){
        String[] str = resName.split("\\.", 3);
        if (str.length == 3){
            Object obj = getResourceId(context,str[2],str[1]);
            if(obj == null){
                // A missing field yields an empty array, not null.
                return new int[]{};
            }
            return (int[])obj;

        }
        return new int[]{};
    }


    public static int getResource(Context context,String resName){
        String[] str = resName.split("\\.", 3);
        // A missing field leaves this at 0.
        int arr = 0;
        if (str.length == 3){
            Object obj = getResourceId(context,str[2],str[1]);
            if(obj != null){
                arr = (Integer) obj;
            }
            return arr;
        }
        return 0;
    }

    public static String getString(Context context,String strName) {
        int id = ResourceHelper.getIdentifier(context, "R.string."+strName);
        return context.getString(id);
    }

    public static String getStringByIdentifier(Context context,String identifierName) {
        // Unlike getString, this returns null for a null context, an empty name, or a name that
        // resolves to id 0.
        if (context == null || TextUtils.isEmpty(identifierName)){
            return null;
        }
        int id = ResourceHelper.getIdentifier(context, identifierName);
        return id == 0 ? null : context.getResources().getString(id);
    }
}
