/*
 * One print job: the template text, the name and object the template reads its data from, and the
 * number of copies, which defaults to one.
 */
package cn.synerel.dw.bluetoothprinterlib.velocity;

/** 一次打印的内容：模板文本、模板里数据的名字与数据、份数。 */
public class PrinterBean {
    public String templateInfo;
    public String templateBeanKey;
    public Object templateBean;
    public int printCount = 1;
}
