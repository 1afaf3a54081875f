#!/usr/bin/env bash
# Unpacks the AARs, patches their resources for Debian's aapt, runs aapt (R.java and the packaged
# resources), writes the library R classes, Robolectric's test config and kotlinc's source list.
# Args: <basedir> <target dir> <framework-res.apk> <app package> <excluded source list, one path a line>
set -euo pipefail
base=$1; target=$2; framework=$3; pkg=$4; excluded=$5
mkdir -p "$base/stubs"  # kotlinc and javac read it even before it holds a stand-in
aars=$target/aars; gen=$target/generated-sources/r; classes=$target/classes; libclasses=$target/aar-classes
mkdir -p "$aars" "$gen" "$libclasses" "$target/aapt-ids/res/values" "$target/test-classes/com/android/tools"

# Sources: every .kt/.java under src/main/java less the excluded ones and the checked-in R pieces.
sed 's/^[[:space:]]*//; s/[[:space:]]*$//; /^$/d' "$excluded" | sort -u > "$target/excluded-sources.txt"
printf '%s\n' com/app/base/R.java 'com/dordetro/health/R$drawable.java' 'com/dordetro/eeg/R$drawable.java' \
  >> "$target/excluded-sources.txt"
(cd "$base/src/main/java" && find . -name '*.kt' -o -name '*.java' | sed 's|^\./||' | sort) \
  | grep -vxF -f "$target/excluded-sources.txt" | sed "s|^|$base/src/main/java/|" > "$target/main-sources.txt"

resdirs=()
[ -f "$libclasses/.complete" ] || rm -rf "$aars"
for aar in "$target"/aar-files/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar); dir=$aars/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    # kotlinc finds a library's top-level functions (drawToBitmap, lifecycleScope) through its module file
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$libclasses" -x 'META-INF/*' \
      && { unzip -qo "$dir/classes.jar" 'META-INF/*.kotlin_module' -d "$libclasses" 2>/dev/null || true; }
    for jar in "$dir"/libs/*.jar; do [ -e "$jar" ] && unzip -qo "$jar" -d "$libclasses" -x 'META-INF/*'; done
    if [ -d "$dir/res" ]; then
      # aapt v1: <id name=x/> is not an item, and android: attrs in declare-styleable take no format
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr[^>]*name="android:[^"]*")[[:space:]]+format="[^"]*"#\1#g' \
        -e 's#<attr[[:space:]]+format="[^"]*"[[:space:]]+(name="android:[^"]*")#<attr \1#g' {} +
    fi
  fi
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && resdirs+=(-S "$dir/res")
done

touch "$libclasses/.complete"

# target/classes starts each build with the AARs' classes alone, so no class of an earlier build
# stands in for a source that is now kept out.
rm -rf "$classes" "$target/kotlin-classes" "$target/kotlin-test-classes"
mkdir -p "$classes"; cp -a "$libclasses/." "$classes/"

# Every @+id named in any res XML, declared once, since some libraries use @id/x before @+id/x.
{
  echo '<?xml version="1.0" encoding="utf-8"?><resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_]+' "$base/src/main/res" "$aars"/*/res 2>/dev/null | sed 's|@+id/||' | sort -u \
    | sed 's|.*|<item type="id" name="&"/>|'
  echo '</resources>'
} > "$target/aapt-ids/res/values/ids.xml"

rm -rf "$gen"; mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-crunch --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${resdirs[@]}" -S "$target/aapt-ids/res" \
  $( [ -d "$base/src/main/assets" ] && echo -A "$base/src/main/assets" ) \
  -J "$gen" -F "$target/resources.ap_"

# The app's R inner classes become extendable; each library and each other package of the app
# gets an R whose inner classes extend the app's, so one table serves them all.
appr=$gen/${pkg//.//}/R.java
sed -i -E 's/public static final class ([a-z_]+) \{/public static class \1 {/' "$appr"
inner=$(grep -oE 'public static class [a-z_]+ \{' "$appr" | awk '{print $4}')
others=(com.app.base com.dordetro.eeg)
for dir in "$aars"/*/; do
  [ -s "$dir/R.txt" ] || continue
  others+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done
for p in $(printf '%s\n' "${others[@]}" | sort -u); do
  [ "$p" = "$pkg" ] && continue
  mkdir -p "$gen/${p//.//}"
  {
    echo "package $p;"
    echo "public final class R {"
    for c in $inner; do echo "  public static final class $c extends $pkg.R.$c {}"; done
    echo "}"
  } > "$gen/${p//.//}/R.java"
done

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=$pkg
PROPS
