package cn.bradalin.tmred.dialog;

public class ConfirmDialog {
}
