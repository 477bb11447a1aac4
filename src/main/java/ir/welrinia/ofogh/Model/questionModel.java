/*
 * Mutable holder for one quiz question: the text, up to five option strings, the correct option,
 * the user's pick and two timing values, each stored and returned as given.
 */
package ir.welrinia.ofogh.Model;

/**
 * One question of a quiz: its options, the correct option, the user's choice and its time.
 */
public class questionModel {
    /**
     * Everything is a String, so checking a pick means comparing answer with userAns as strings;
     * userAns stays null until setUserAns is called, and an unused option such as ans5 may simply
     * stay null. time_kol and timer are independent values with no conversion between them.
     */
    private String id, question, ans1, ans2, ans3, ans4, ans5, answer, userAns, time_kol, timer;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAns1() {
        return ans1;
    }

    public void setAns1(String ans1) {
        this.ans1 = ans1;
    }

    public String getAns2() {
        return ans2;
    }

    public void setAns2(String ans2) {
        this.ans2 = ans2;
    }

    public String getAns3() {
        return ans3;
    }

    public void setAns3(String ans3) {
        this.ans3 = ans3;
    }

    public String getAns4() {
        return ans4;
    }

    public void setAns4(String ans4) {
        this.ans4 = ans4;
    }

    public String getAns5() {
        return ans5;
    }

    public void setAns5(String ans5) {
        this.ans5 = ans5;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getUserAns() {
        return userAns;
    }

    public void setUserAns(String userAns) {
        this.userAns = userAns;
    }

    public String getTime_kol() {
        return time_kol;
    }

    public void setTime_kol(String time_kol) {
        this.time_kol = time_kol;
    }

    public String getTimer() {
        return timer;
    }

    public void setTimer(String timer) {
        this.timer = timer;
    }
}
