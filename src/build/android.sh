#!/bin/bash
# Android build step for Maven (exec-maven-plugin, phase generate-sources), run in the project's base directory.
#   $1 = target dir, $2 = the app's package (its R class), $3 = JDK home (JNI headers)
# Reads $1/aars.txt (the AAR files, from maven-dependency-plugin:build-classpath). Makes:
#   $1/classes/...                 classes of every AAR (target/classes is on the compile and test class paths)
#   $1/generated-sources/r/...     R.java of the app (all ids) and of every AAR that has resources (its own ids)
#   $1/resources.ap_               resources compiled by aapt, for Robolectric (binary resources mode)
#   $1/test-classes/com/android/tools/test_config.properties   what tells Robolectric where they are
#   $1/native/libNAME.so           from stubs/mt_core/NAME.c: host stand-ins for the app's JNI libraries
# Needs the Debian packages aapt, android-framework-res, unzip, gcc.
set -euo pipefail
T=$(realpath -m "$1"); PKG=$2; JDK=$3
FW=/usr/share/android-framework-res/framework-res.apk   # API 29: what Debian's aapt 10 links against
X=$T/aar; GEN=$T/generated-sources/r
rm -rf "$X" "$GEN"; mkdir -p "$X" "$GEN" "$T/classes" "$T/test-classes/com/android/tools" "$T/native"

# 1. unpack every AAR; its classes.jar (and libs/*.jar) into target/classes
S=(); LIBS=()
IFS=: read -r -a AARS < "$T/aars.txt" || true   # (no newline at its end)
for f in "${AARS[@]}"; do
  d=$X/$(basename "$f" .aar)
  unzip -q -o "$f" -d "$d"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -q -o "$j" -d "$T/classes"; fi
  done
  if [ -s "$d/R.txt" ]; then LIBS+=("$d"); fi
  if [ -n "$(ls -A "$d/res" 2>/dev/null)" ]; then
    # aapt2-only syntax that aapt 1 rejects: <id name=".."/>, a format on an android: attr, @id/ before its @+id/
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
    find "$d/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#="@id/#="@+id/#g' {} +
    S+=(-S "$d/res")   # the app's res first, then dependents before their dependencies: the first one wins
  fi
done

# 2. aapt: the app's R.java and R.txt (final ids), and the resource apk
ASSETS=(); if [ -d src/main/assets ]; then ASSETS=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml -S src/main/res "${S[@]}" \
  "${ASSETS[@]}" -I "$FW" --custom-package "$PKG" -J "$GEN" --output-text-symbols "$T" -F "$T/resources.ap_"

# 3. each library's R.java: the symbols of its own R.txt with the app's final values
for d in "${LIBS[@]}"; do
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ "$p" = "$PKG" ]; then continue; fi
  mkdir -p "$GEN/${p//.//}"
  awk -v pkg="$p" '
    NR == FNR { v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[$2 " " $3] = v; next }
    ($2 " " $3) in val { body[$2] = body[$2] "    public static final " $1 " " $3 " = " val[$2 " " $3] ";\n" }
    END { print "package " pkg ";\n\npublic final class R {"
          for (t in body) printf "  public static final class %s {\n%s  }\n", t, body[t]
          print "}" }' "$T/R.txt" "$d/R.txt" > "$GEN/${p//.//}/R.java"
done

# 4. what Robolectric reads in binary resources mode
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=$PKG
PROPS

# 5. JNI stand-ins, loaded through java.library.path (set in surefire's argLine)
for c in stubs/mt_core/*.c; do
  if [ -f "$c" ]; then
    gcc -shared -fPIC -O1 -I"$JDK/include" -I"$JDK/include/linux" -o "$T/native/lib$(basename "$c" .c).so" "$c" -lpthread
  fi
done
