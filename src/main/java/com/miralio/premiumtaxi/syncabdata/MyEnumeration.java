/*
 * Groups integer code constants into nested classes, one class for each kind of code. Each class
 * extends BaseEnumeration, passes the Resources it is built with to the super constructor, and
 * names the string-array resource for its codes through getStringResourceId. The codes are plain
 * static ints, so they can be read without an instance; creating an instance is what ties a class
 * to Resources. A separate static helper builds a keyed list of labels for estimated-waiting
 * choices.
 */
package com.miralio.premiumtaxi.syncabdata;

import android.content.res.Resources;
import android.util.SparseArray;

public class MyEnumeration {

    /**
     * Reads the choice_EstimateWaiting array and pairs its first nine entries, in order, with the
     * keys -999, -30, -20, -10, 0, 15, 30, 45 and 60; for example, key 15 gets element 5. The
     * array needs at least nine entries, or the indexing throws ArrayIndexOutOfBoundsException.
     */
    public static SparseArray<String> getEstimateWaitingChoice(Resources resources) {
        SparseArray<String> source = new SparseArray<>();
        // Keys are appended in ascending order, which SparseArray.append can place at the end; any
        // new key must stay larger than the previous one to keep that order. The string array is
        // fetched again for every entry.
        source.append(-999, resources.getStringArray(R.array.choice_EstimateWaiting)[0]);
        source.append(-30, resources.getStringArray(R.array.choice_EstimateWaiting)[1]);
        source.append(-20, resources.getStringArray(R.array.choice_EstimateWaiting)[2]);
        source.append(-10, resources.getStringArray(R.array.choice_EstimateWaiting)[3]);
        source.append(0, resources.getStringArray(R.array.choice_EstimateWaiting)[4]);
        source.append(15, resources.getStringArray(R.array.choice_EstimateWaiting)[5]);
        source.append(30, resources.getStringArray(R.array.choice_EstimateWaiting)[6]);
        source.append(45, resources.getStringArray(R.array.choice_EstimateWaiting)[7]);
        source.append(60, resources.getStringArray(R.array.choice_EstimateWaiting)[8]);
        return source;
    }

    /**
     * Codes are not declared in numeric order (3 comes before 2 and 4), so the position of a field
     * says nothing about its value.
     */
    public static class CorporateType extends BaseEnumeration {

        public static int NotSet = 0;
        public static int 院舍 = 1;
        public static int 酒店 = 3;
        public static int 公用 = 2;
        public static int 商業 = 4;

        public CorporateType(Resources resources) {
            super(resources);
        }

        /**
         * The one override each subclass supplies, returning the id of the string array that
         * belongs to its own codes.
         */
        @Override
        public int getStringResourceId() {
            return R.array.enum_CorporateType;
        }
    }

    /**
     * Codes come in two pairs, 0 and 1, then 10 and 11, leaving 2 to 9 unused.
     */
    public static class ClientNewsType extends BaseEnumeration {

        public static int 中文 = 0;
        public static int English = 1;
        public static int 中文柯打 = 10;
        public static int EnglishOrder = 11;

        public ClientNewsType(Resources resources) {
            super(resources);
        }

        @Override
        public int getStringResourceId() {
            return R.array.enum_ClientNewsType;
        }
    }

    /**
     * Ten consecutive codes, 0 to 9, with 0 for NOTSET.
     */
    public static class Car_Type extends BaseEnumeration {

        public static int NOTSET = 0;
        public static int NT_TAXI = 1;
        public static int URBAN_TAXI = 2;
        public static int RED_VAN = 3;
        public static int GREEN_VAN = 4;
        public static int PRIVATE_CAR = 5;
        public static int SYNCAB = 6;
        public static int SYNCAB_NT = 7;
        public static int SYNCAB_LT = 8;
        public static int LANTAU_TAXI = 9;

        public Car_Type(Resources resources) {
            super(resources);
        }

        @Override
        public int getStringResourceId() {
            return R.array.enum_Car_Type;
        }
    }

    /**
     * Codes 0 to 3, with 0 for NotSet.
     */
    public static class Car_Shift extends BaseEnumeration {

        public static int NotSet = 0;
        public static int 早更 = 1;
        public static int 夜更 = 2;
        public static int 特更 = 3;

        public Car_Shift(Resources resources) {
            super(resources);
        }

        @Override
        public int getStringResourceId() {
            return R.array.enum_Car_Shift;
        }
    }

    /**
     * Codes run 0 to 3, then jump to 9, 11, 12 and 19; no field uses 4 to 8, 10 or 13 to 18.
     */
    public static class CancelReason extends BaseEnumeration {

        public static int 未指定 = 0;
        public static int 等侯時間太長 = 1;
        public static int 行程已取消 = 2;
        public static int 已轉乘其他的士 = 3;
        public static int 萁他原因 = 9;
        public static int ConfirmCancel = 11;
        public static int ConfirmPickup = 12;
        public static int Repost = 19;

        public CancelReason(Resources resources) {
            super(resources);
        }

        @Override
        public int getStringResourceId() {
            return R.array.enum_CancelReason;
        }
    }

    /**
     * Three consecutive codes, 0 to 2.
     */
    public static class BlacksiteType extends BaseEnumeration {

        public static int 小心駕駛 = 0;
        public static int 交通擠塞 = 1;
        public static int 嚴重事故 = 2;

        public BlacksiteType(Resources resources) {
            super(resources);
        }

        @Override
        public int getStringResourceId() {
            return R.array.enum_BlacksiteType;
        }
    }

    /**
     * Its codes 0 to 3 overlap numerically with DriverMessage but map to a different string array,
     * so a code only has meaning together with its class.
     */
    public static class CustomerMessage extends BaseEnumeration {

        public static int Arrived = 0;
        public static int ArriveInAMoment = 1;
        public static int ArriveIn5 = 2;
        public static int CallMyPhone = 3;

        public CustomerMessage(Resources resources) {
            super(resources);
        }

        @Override
        public int getStringResourceId() {
            return R.array.enum_CustomerMessage;
        }
    }

    /**
     * Twelve consecutive codes, 0 to 11, with 0 as the first entry.
     */
    public static class DriverCancelReason extends BaseEnumeration {

        public static int 未指定 = 0;
        public static int 無法聯絡乘客 = 1;
        public static int 接載地無法到達 = 2;
        public static int 目的地無法到達 = 3;
        public static int 按錯了 = 4;
        public static int 車輛類別不符 = 5;
        public static int 選項不符 = 6;
        public static int 付款類別不符 = 7;
        public static int 乘客已取消 = 8;
        public static int 系統錯誤 = 9;
        public static int 其他原因 = 10;
        public static int 其他司機搶單 = 11;

        public DriverCancelReason(Resources resources) {
            super(resources);
        }

        @Override
        public int getStringResourceId() {
            return R.array.enum_DriverCancelReason;
        }
    }

    public static class DriverMessage extends BaseEnumeration {

        public static int Arrived = 0;
        public static int ArriveIn5Min = 1;
        public static int ArriveIn15Min = 2;
        public static int CallMyPhone = 3;

        public DriverMessage(Resources resources) {
            super(resources);
        }

        @Override
        public int getStringResourceId() {
            return R.array.enum_DriverMessage;
        }
    }

    /**
     * Only two codes, 0 and 10.
     */
    public static class DriverNewsType extends BaseEnumeration {

        public static int Traffic = 0;
        public static int Notice = 10;

        public DriverNewsType(Resources resources) {
            super(resources);
        }

        @Override
        public int getStringResourceId() {
            return R.array.enum_DriverNewsType;
        }
    }

    /**
     * Each code is the number that appears in its field name (5, 10, 15 and 30); there is no zero
     * code.
     */
    public static class DriverPenaltyType extends BaseEnumeration {

        public static int 扣5分 = 5;
        public static int 扣10分 = 10;
        public static int 扣15分 = 15;
        public static int 扣30分 = 30;

        public DriverPenaltyType(Resources resources) {
            super(resources);
        }

        @Override
        public int getStringResourceId() {
            return R.array.enum_DriverPenaltyType;
        }
    }

    /**
     * Seven consecutive codes, 0 to 6, with 0 for NotSet.
     */
    public static class DriverProfileType extends BaseEnumeration {

        public static int NotSet = 0;
        public static int OGS = 1;
        public static int Penalty = 2;
        public static int RestrictINSTANT = 3;
        public static int RestrictBOOKING = 4;
        public static int RestrictASSIGNMENT = 5;
        public static int RestrictRESERVED = 6;

        public DriverProfileType(Resources resources) {
            super(resources);
        }

        @Override
        public int getStringResourceId() {
            return R.array.enum_DriverProfileType;
        }
    }

    /**
     * Codes step by ten: 0, 10 and 20.
     */
    public static class FlightType extends BaseEnumeration {

        public static int NotSet = 0;
        public static int 離港旅客 = 10;
        public static int 抵港旅客 = 20;

        public FlightType(Resources resources) {
            super(resources);
        }

        @Override
        public int getStringResourceId() {
            return R.array.enum_FlightType;
        }
    }

    /**
     * Uses the same two codes, 0 and 1, as the first pair of ClientNewsType.
     */
    public static class Language extends BaseEnumeration {

        public static int 中文 = 0;
        public static int English = 1;

        public Language(Resources resources) {
            super(resources);
        }

        @Override
        public int getStringResourceId() {
            return R.array.enum_Langague;
        }
    }

    /**
     * Fields are declared out of numeric order; sorted, the codes are 0, 1, 9, 10, 11, 19, 20, 21,
     * 30 and 39.
     */
    public static class LeasingRecordCat extends BaseEnumeration {

        public static int Rent = 0;
        public static int SynCabOrder = 1;
        public static int ExpenseAllowance = 11;
        public static int RentAllowance = 10;
        public static int OtherAllowance = 19;
        public static int OtherCharge = 9;
        public static int Payment = 30;
        public static int OtherPayment = 39;
        public static int DepositNote = 20;
        public static int DepositPayment = 21;

        public LeasingRecordCat(Resources resources) {
            super(resources);
        }

        @Override
        public int getStringResourceId() {
            return R.array.enum_LeasingRecordCat;
        }
    }

    public static class MalfunctionType extends BaseEnumeration {

        public static int 信用咭機 = 0;
        public static int 後座平板 = 1;
        public static int 上落斜板 = 2;
        public static int 安全鎖 = 3;

        public MalfunctionType(Resources resources) {
            super(resources);
        }

        @Override
        public int getStringResourceId() {
            return R.array.enum_MalfunctionType;
        }
    }

    /**
     * Codes 1 to 4, with no zero code.
     */
    public static class OrderAddition extends BaseEnumeration {

        public static int Wheelchair = 1;
        public static int Babyseat = 2;
        public static int Luggage = 3;
        public static int Bicycle = 4;

        public OrderAddition(Resources resources) {
            super(resources);
        }

        @Override
        public int getStringResourceId() {
            return R.array.enum_OrderAddition;
        }
    }

    /**
     * Six consecutive codes, 0 to 5, with 0 for NotSet.
     */
    public static class OrderCat extends BaseEnumeration {

        public static int NotSet = 0;
        public static int Instant = 1;
        public static int Booking = 2;
        public static int Assignment = 3;
        public static int Reserved = 4;
        public static int Oversea = 5;

        public OrderCat(Resources resources) {
            super(resources);
        }

        @Override
        public int getStringResourceId() {
            return R.array.enum_OrderCat;
        }
    }

    /**
     * Codes rise in declaration order with gaps: 0, 10 to 12, 20 and 21, 30, then 100.
     */
    public static class OrderStatus extends BaseEnumeration {

        public static int Pending = 0;
        public static int CustomerCancelled = 10;
        public static int DriverCancelled = 11;
        public static int Timeout = 12;
        public static int Assigned = 20;
        public static int zzClientPickedUp = 21;
        public static int PickedUp = 30;
        public static int Completed = 100;

        public OrderStatus(Resources resources) {
            super(resources);
        }

        @Override
        public int getStringResourceId() {
            return R.array.enum_OrderStatus;
        }
    }

    /**
     * Five consecutive codes, 0 to 4.
     */
    public static class PaymentType extends BaseEnumeration {

        public static int Cash = 0;
        public static int Visa = 1;
        public static int Master = 2;
        public static int UnionPay = 3;
        public static int Octopus = 4;

        public PaymentType(Resources resources) {
            super(resources);
        }

        @Override
        public int getStringResourceId() {
            return R.array.enum_PaymentType;
        }
    }

    /**
     * Codes rise in declaration order: 0, 10, 20, 50 and 100.
     */
    public static class UserRole extends BaseEnumeration {

        public static int Operator = 0;
        public static int Officer = 10;
        public static int Supervisor = 20;
        public static int Admin = 50;
        public static int SystemAdmin = 100;

        public UserRole(Resources resources) {
            super(resources);
        }

        @Override
        public int getStringResourceId() {
            return R.array.enum_UserRole;
        }
    }

}
