#!/bin/bash
# Run by the pom ($1: Maven repository, $2: "otrue" offline): unpacks the AndroidX AARs into
# target/classes; aapt builds their R classes and target/res.apk, which Robolectric reads.
set -e
t=target/aar
if [ ! -f $t/done ]; then
  mkdir -p $t/x target/classes
  c=:1.7.6:-android l=:2.8.7
  L="compose.ui:ui,ui-graphics,ui-text,ui-unit,ui-geometry,ui-util,ui-test,ui-test-junit4$c
compose.foundation:foundation,foundation-layout$c compose.animation:animation,animation-core$c
compose.runtime:runtime,runtime-saveable$c compose.material:material-ripple$c
compose.material3:material3:1.3.1:-android activity:activity,activity-compose:1.9.3
core:core,core-ktx:1.13.1 lifecycle:lifecycle-viewmodel-savedstate$l savedstate:savedstate:1.2.1 arch.core:core-runtime:2.2.0
lifecycle:lifecycle-runtime,lifecycle-runtime-compose,lifecycle-viewmodel,lifecycle-viewmodel-compose$l:-android
autofill:autofill:1.0.0 customview:customview-poolingcontainer:1.0.0 emoji2:emoji2:1.3.0 graphics:graphics-path:1.0.1
tracing:tracing:1.1.0 test:core:1.7.0 test:monitor:1.8.0 test:runner:1.7.0 test.ext:junit:1.3.0 test.espresso:espresso-core,espresso-idling-resource:3.7.0"
  { echo '<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId><version>1</version><dependencies>'
    for e in $L; do IFS=: read g as v x <<<"$e"
      for a in ${as//,/ }; do
        echo "<dependency><groupId>androidx.$g</groupId><artifactId>$a$x</artifactId><version>$v</version><type>aar</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
      done
    done
    echo '</dependencies></project>'; } >$t/pom.xml
  [ "$2" = otrue ] && o=-o
  mvn -B -q $o -Dmaven.repo.local="$1" -f $t/pom.xml dependency:copy-dependencies -DoutputDirectory=lib
  for f in $t/lib/*.aar; do d=$t/x/$(basename $f .aar)
    unzip -qo $f -d $d
    for j in $d/classes.jar $d/libs/*.jar; do [ -f $j ] && unzip -qo $j -d target/classes; done
    # aapt 10 knows no <id> tag, nor android:lStar (API 31)
    v=$d/res/values/values.xml; [ -f $v ] && sed -i 's/<id name=/<item type="id" name=/; s/"android:lStar"/"android_lStar" format="float"/' $v
  done
  touch $t/done
fi
S= P=
for d in $t/x/*; do
  [ -d $d/res ] && S="$S -S $d/res"
  [ -s $d/R.txt ] && P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"
done
rm -rf $t/gen && mkdir -p $t/gen
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -A src/main/assets $S -F target/res.apk -J $t/gen --extra-packages ${P#:}
javac -nowarn -d target/classes $(find $t/gen -name '*.java')
