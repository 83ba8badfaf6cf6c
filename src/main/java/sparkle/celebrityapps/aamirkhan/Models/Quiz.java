/*
 * Holds one question, four options and the answer, all as text; the class only reads them.
 */
package sparkle.celebrityapps.aamirkhan.Models;

/**
 * One quiz question, its four options and the right answer.
 */
public class Quiz {
    private String question;
    private String op1;
    private String op2;
    private String op3;
    private String op4;
    /**
     * Nothing in this class checks that the answer equals one of op1 to op4.
     */
    private String answer;

    public String getQuestion() {
        return question;
    }

    public String getOp1() {
        return op1;
    }

    public String getOp2() {
        return op2;
    }

    public String getOp3() {
        return op3;
    }

    public String getOp4() {
        return op4;
    }

    public String getAnswer() {
        return answer;
    }
}
