/*
 * Converts a Gregorian date into a solar (Shamsi) year, month and day, and formats the current
 * date as "yyyy/MM/dd" with the month and day zero-padded. getCurrentShamsidate creates an outer
 * instance only because SolarCalendar is a non-static inner class. It builds a SolarCalendar from
 * the present date and reads its year, month and date fields. The conversion starts from the day
 * of the Gregorian year and subtracts a start offset to get the day of the solar year. It then
 * splits that count into six 31-day months followed by 30-day months. The same pass also fills in
 * Persian month and weekday names, which getCurrentShamsidate does not read.
 */
package ir.welrinia.ofogh;

import java.util.Date;
import java.util.Locale;

public class TimetoShamsi {
    public static String getCurrentShamsidate(){
        // A fixed locale is passed to String.format so the zero-padding does not depend on the
        // device's default locale; the year goes through String.valueOf, which takes no locale.
        Locale enlocale = new Locale("en_US");
        TimetoShamsi timetoShamsi=new TimetoShamsi();
        SolarCalendar solarCalendar=timetoShamsi.new SolarCalendar();
        // Example: 10 May 2023 converts to year 1402, month 2, day 20, so the result is
        // "1402/02/20".
        return String.valueOf(solarCalendar.year)+"/"+String.format(enlocale, "%02d", solarCalendar.month)+"/"+String.format(enlocale, "%02d", solarCalendar.date);
    }

    private class SolarCalendar {

        /**
         * Persian weekday and month names, filled by calcSolarCalendar; each stays "" if its
         * number matches no case of the switches at the end of that method.
         */
        public String strWeekDay;
        public String strMonth = "";
        /**
         * The solar day, month and year. Inside calcSolarCalendar this field is hidden by the
         * parameter also named date, so the method writes it as this.date.
         */
        int date;
        int month;
        int year;
        // constructor
        public SolarCalendar() {
            strWeekDay = "";

            Date date = new Date();  // creating date object of present date
            calcSolarCalendar(date);
        }
        /**
         * Converts the given Date instead of the current moment; both constructors reset
         * strWeekDay before converting.
         */
        public SolarCalendar(Date date) {
            strWeekDay = "";
            calcSolarCalendar(date);
        }

        private void calcSolarCalendar(Date date) {

            int iYear, iMonth, iDay, iDayOfWeek;
            // The Date getters read the local time zone. getYear counts from 1900, getMonth is
            // zero-based so 1 is added, and getDay gives 0 for Sunday through 6 for Saturday.
            iYear=date.getYear()+1900;
            iMonth=date.getMonth()+1;
            iDay=date.getDate();
            iDayOfWeek=date.getDay();

            int[] arrayInt;
            // Days before each Gregorian month in a common year, indexed by zero-based month;
            // iMonth - 1 selects the entry, so May gives 31+28+31+30 = 120.
            arrayInt = new int[]{0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304,
                    334};

            // Any year divisible by 4 takes the leap table, which has one extra day from March on;
            // no century rule is applied.
            int iYearMod4 = iYear % 4;
            if (iYearMod4 == 0) {
                arrayInt = new int[]{0, 31, 60, 91, 121, 152, 182, 213, 244,
                        274, 305, 335};
                this.date = arrayInt[iMonth - 1] + iDay;
                // Day-of-year counts up to this threshold belong to the previous solar year; for
                // leap years before 1996 the threshold is one day later.
                int iTempVariantForFarvardin = 79;
                if (iYear < 1996)
                    iTempVariantForFarvardin = 80;
                if (this.date > iTempVariantForFarvardin) {
                    this.date = this.date - iTempVariantForFarvardin;

                    // 186 is six months of 31 days, so a day count up to it falls in months 1 to
                    // 6.
                    if (this.date <= 186) {
                        // An exact multiple of 31 would leave day 0, so the else branch keeps the
                        // month at the quotient and sets day 31; for example 62 gives month 2, day
                        // 31 rather than month 3, day 0.
                        if (this.date % 31 != 0) {
                            month = (this.date / 31) + 1;
                            this.date %= 31;
                        } else {
                            month = (this.date / 31);
                            this.date = 31;
                        }
                        year = iYear - 621;

                    } else {
                        // Past the first six months, the rest is split into 30-day months starting
                        // at month 7; for example 190 becomes 4, which gives month 7, day 4.
                        this.date = this.date - 186;
                        if (this.date % 30 != 0) {
                            month = 7 + (this.date / 30);
                            this.date %= 30;
                        } else {
                            month = 6 + (this.date / 30);
                            this.date = 30;
                        }
                        year = iYear - 621;

                    }
                } else {
                    // Before the threshold the date lies in the last months of the previous solar
                    // year, hence iYear - 622. Example: 15 Jan 2024 is day 15, plus 10 gives 25,
                    // so month 10, day 25, year 1402.
                    int iTempVar4=10;
                    this.date=this.date+iTempVar4;
                    if (this.date%30!=0){
                        month=10+(this.date/30);
                        this.date %= 30;
                    }else {
                        month=9+(this.date/30);
                        this.date=30;
                    }
                    year = iYear - 622;
                }
            } else {
                this.date=arrayInt[iMonth-1]+iDay;
                int iTempVariantForFarvardin=79;
                // Same split as the leap branch, but with the common-year table and no threshold
                // change for early years.
                if (this.date>iTempVariantForFarvardin) {
                    this.date = this.date - iTempVariantForFarvardin;
                    if (this.date <= 186) {
                        if (this.date % 31 != 0) {
                            month = (this.date / 31) + 1;
                            this.date = this.date % 31;
                        } else {
                            month = this.date / 31;
                            this.date = 31;
                        }
                        year = iYear - 621;
                    } else {
                        this.date = this.date - 186;
                        if (this.date % 30 != 0) {
                            month = 7 + (this.date / 30);
                            this.date %= 30;
                        } else {
                            month = 6 + (this.date / 30);
                            this.date = 30;
                        }
                        year = iYear - 621;

                    }
                } else {
                    int iTempVar4;
                    // In common years after 1996 whose remainder mod 4 is 1, the shift is 11
                    // instead of 10. Example: 28 Feb 2023 is day 59; 2023 % 4 is 3, so adding 10
                    // gives 69; 69 % 30 = 9, which gives month 12, day 9, year 1401.
                    if (iYear > 1996 && iYearMod4 == 1) {
                        iTempVar4 = 11;
                    } else {
                        iTempVar4 = 10;
                    }

                    this.date = this.date + iTempVar4;

                    if (this.date % 30 != 0) {
                        month=10+(this.date/30);
                        this.date%=30;
                    } else {
                        month=9+(this.date/30);
                        this.date=30;
                    }
                    year=iYear-622;

                }
            }
            // Maps months 1 to 12 to their Persian names.
            switch (month) {
                case 1:
                    strMonth = "فروردین";
                    break;
                case 2:
                    strMonth = "اردیبهشت";
                    break;
                case 3:
                    strMonth = "خرداد";
                    break;
                case 4:
                    strMonth = "تیر";
                    break;
                case 5:
                    strMonth = "مرداد";
                    break;
                case 6:
                    strMonth = "شهریور";
                    break;
                case 7:
                    strMonth = "مهر";
                    break;
                case 8:
                    strMonth = "آبان";
                    break;
                case 9:
                    strMonth = "آذر";
                    break;
                case 10:
                    strMonth = "دی";
                    break;
                case 11:
                    strMonth = "بهمن";
                    break;
                case 12:
                    strMonth = "اسفند";
                    break;
            }
            // Maps getDay's 0 (Sunday) through 6 (Saturday) to Persian weekday names.
            switch (iDayOfWeek) {
                case 0:
                    strWeekDay = "یکشنبه";
                    break;
                case 1:
                    strWeekDay = "دوشنبه";
                    break;
                case 2:
                    strWeekDay = "سه شنبه";
                    break;
                case 3:
                    strWeekDay = "چهارشنبه";
                    break;
                case 4:
                    strWeekDay = "پنج شنبه";
                    break;
                case 5:
                    strWeekDay = "جمعه";
                    break;
                case 6:
                    strWeekDay = "شنبه";
                    break;
            }
        }

    }
}
