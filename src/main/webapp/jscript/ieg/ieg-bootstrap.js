// Stand-in for the player's client scripts (not rebuilt): the player form posts to the URL held
// in its id, "ProcessScript.do?executionID=...", so that its buttons work; the notes button opens
// the notes panel and its close cell closes it; the links of a dialog's navigation panel, which
// sits outside the form, press the form's buttons.
document.addEventListener("DOMContentLoaded", function () {
  var forms = document.getElementsByTagName("form");
  for (var i = 0; i < forms.length; i++) {
    if (forms[i].id.indexOf("ProcessScript.do") === 0) {
      forms[i].action = forms[i].id;
    }
  }
  var notes = document.getElementById("notesDiv");
  var buttons = {"bhv-next-button": "__o3btn.next", "bhv-save-exit-button": "__o3btn.save_and_exit",
    "bhv-exit-button": "__o3btn.exit", "ieg-back-button": "__o3btn.previous"};
  document.addEventListener("click", function (event) {
    var link = notes && event.target.closest(".bhv-notes-open, .bhv-notes-close");
    if (link) {
      event.preventDefault();
      notes.style.display = link.classList.contains("bhv-notes-open") ? "block" : "none";
    }
    var action = event.target.closest("#ieg-actions-panel a");
    for (var key in buttons) {
      if (action && (action.id === key || action.classList.contains(key))) {
        event.preventDefault();
        document.getElementsByName(buttons[key])[0].click();
      }
    }
  });
});
